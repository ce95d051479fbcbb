/*
 * Shows a non-cancelable loading dialog on the current activity while a foreground upgrade check
 * runs, and removes it once the check finishes. When showLoading is false, as for background
 * checks, nothing is shown. The dialog field is shared with DismissDialogTask, which reads it
 * after a 100 ms delay on the main looper.
 */
package app.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.dofunweather.main.R;

import app.util2.LogUtils;

public final class DialogHolder implements UpgradeSession.UpgradeCheckListener {
    public Dialog dialog; // 对话框
    public final boolean showLoading;

    public DialogHolder(final boolean showLoading) {
        this.showLoading = showLoading;
    }

    @Override
    public void onCheckStart() {
        if (!showLoading) {
            LogUtils.log("\u540e\u53f0\u68c0\u67e5 \u4e0d\u5f39loading");
            return;
        }
        // 前台检查时在当前页面弹出加载框
        Activity activity = UpgradeManager.getInstance().getCurrentActivity();
        if (Utils.isActivityValid(activity)) {
            // A repeated check start dismisses any loading dialog still showing before creating a
            // new one, so only one is on screen.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = new Dialog(activity, R.style.UpgradeDialogStyle);
            dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.upgrade_loading, null));
            dialog.setCancelable(false);
            Utils.showDialog(dialog);
        }
    }

    @Override
    public void onCheckFinish() {
        if (dialog != null) {
            // Dismissal is posted rather than done here, and the task checks the activity again
            // because it may be gone by the time the task runs.
            new Handler(Looper.getMainLooper()).postDelayed(new DismissDialogTask(this), 100);
        }
    }
}
