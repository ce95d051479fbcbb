/*
 * Returns RePlugin's host or plugin context once the host is initialized, and the AppUtils context
 * before that, so callers get a context either way.
 */
package com.quamedex.bases.utils;

import android.content.Context;

import com.qihoo360.replugin.RePlugin;

class RePluginCtxFetcher implements ContextFetcher.IFetcher {

	@Override
	public Context getHostContext() {
		if (RePlugin.isHostInitialized()) {
			return RePlugin.getHostContext();
		}
		return AppUtils.getContext();
	}

	@Override
	public Context getPluginContext() {
		if (RePlugin.isHostInitialized()) {
			return RePlugin.getPluginContext();
		}
		return AppUtils.getContext();
	}
}
