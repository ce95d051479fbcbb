/*
 * Process-wide state for the "hide_company" feature. init stores the Application and calls
 * refreshHideReceiver, which records whether the provider package is installed. It keeps an
 * application-level receiver only when the package is absent, and that receiver persists broadcast
 * values to preferences. refreshHideReceiver can be called again later, and the null checks
 * prevent duplicate registration.
 */
package app.velvalix;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.Objects;

import app.util2.DefaultLogger;
import app.util2.LogUtils;
import app.util2.PrefsUtils;

public final class VelvaLixUtil {
	public static BroadcastReceiver velvaLixReceiver;
	/**
	 * Chooses the storage path for the click listener: provider when true, preferences plus
	 * broadcast when false.
	 */
	public static boolean varietyInstalled;
	public static Application application;
	
	public static void refreshHideReceiver() {
		Objects.requireNonNull(application, "Must be call VelvaLixUtil.init().");
		try {
			// getPackageInfo throws when the package is missing, and that path sets the flag to
			// false.
			application.getPackageManager().getPackageInfo("com.quamedex.variety", 0);
			varietyInstalled = true;
		} catch (Exception e) {
			varietyInstalled = false;
			LogUtils.errorWithThrowable("VelvaLixUtil", e, "Variety is not installed!!!");
		}
		
		if (varietyInstalled) {
			// With the provider available the fallback receiver is redundant, so it is
			// unregistered and cleared.
			if (velvaLixReceiver != null) {
				application.unregisterReceiver(velvaLixReceiver);
				velvaLixReceiver = null;
			}
		} else {
			// Without the Variety app the hide state arrives by broadcast and is kept in preferences
			if (velvaLixReceiver == null) {
				velvaLixReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						boolean isHide = intent.getBooleanExtra("hide_company", false);
						PrefsUtils.putSpBoolean(context, "hide_company", isHide);
						String message = "hide company ctrl: isHide=" + isHide + ", ctrlSource="
							+ intent.getStringExtra("ctrl_source");
						if (LogUtils.logEnabled) {
							DefaultLogger.log(Log.INFO, "VelvaLixUtil", DefaultLogger.format(message, new Object[0]), null);
						}
					}
				};
				application.registerReceiver(velvaLixReceiver, new IntentFilter("cn.cardoor.intent.action.HIDE_COMPANY"));
			}
		}
	}
	
	/**
	 * Must run before refreshHideReceiver, which otherwise fails fast with a NullPointerException.
	 */
	public static void init(Application application) {
		VelvaLixUtil.application = application;
		refreshHideReceiver();
	}
}
