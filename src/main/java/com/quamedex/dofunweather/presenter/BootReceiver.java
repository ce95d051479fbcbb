/*
 * Logs the action of every broadcast it receives and matches it against the boot-completed action
 * and two wake-up actions; only boot-completed leads to further work, which is a second log entry.
 */
package com.quamedex.dofunweather.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quamedex.dofunweather.utils.LogUtils;

public class BootReceiver extends BroadcastReceiver {

    private static final String TAG = "BootReceiver";
    private static final String ACTION_WAKEUP = "com.unisound.intent.action.DO_WAKEUP";
    private static final String ACTION_WAKEUP_QUAMEDEX = "com.unisound.intent.action.DO_WAKEUP_QUAMEDEX";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches no branch, since each comparison calls equals on the constant
        // rather than on the action.
        String action = intent.getAction();
        LogUtils.e(TAG, "收到广播：" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            LogUtils.e(TAG, "收到开机广播");
        } else if (ACTION_WAKEUP.equals(action)) {
            // wake-up broadcasts are received but not handled
        } else if (ACTION_WAKEUP_QUAMEDEX.equals(action)) {
            // wake-up broadcasts are received but not handled
        }
    }

}
