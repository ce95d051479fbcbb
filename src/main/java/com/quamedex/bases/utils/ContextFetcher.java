/*
 * Hands out host and plugin contexts through static methods, delegating to one fetcher that is
 * chosen once when the class loads.
 */
package com.quamedex.bases.utils;

import android.content.Context;

public class ContextFetcher {
	private static IFetcher fetcher = null;

	interface IFetcher {
		Context getHostContext();

		Context getPluginContext();
	}

	private static class NormalCtxFetcher implements IFetcher {

		@Override
		public Context getHostContext() {
			return AppUtils.getContext();
		}

		@Override
		public Context getPluginContext() {
			return AppUtils.getContext();
		}
	}

	static {
		try {
			// Only a successful load of the RePlugin class selects the RePlugin-backed fetcher,
			// and any thrown exception selects the plain one.
			Class.forName("com.qihoo360.replugin.RePlugin");
			fetcher = new RePluginCtxFetcher();
		} catch (Exception e) {
			fetcher = new NormalCtxFetcher();
		}
	}

	public static Context getHostContext() {
		return fetcher.getHostContext();
	}

	public static Context getPluginContext() {
		return fetcher.getPluginContext();
	}
}
