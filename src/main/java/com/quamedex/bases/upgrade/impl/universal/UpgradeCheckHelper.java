/*
 * Wires a CommonChecker into an UpgradeSession and starts it, and also answers offline from the
 * result that BaseChecker stored. With showing true the session is forced and a loading dialog
 * covers the check; with false the check runs quietly. hasNewVersion reads haveUpgrade and
 * newVersionCode from SpUtils. It first clears them once the installed version has caught up.
 */
package com.quamedex.bases.upgrade.impl.universal;

import com.quamedex.dofunweather.main.R;
import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.LayoutInflater;

import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.DFLog;
import com.quamedex.messenger.SpUtils;

public class UpgradeCheckHelper {


    public static UpgradeSession startCheck(boolean showing, CommonChecker checker) {
        return startCheckWithListener(showing, checker, null);
    }

    public static UpgradeSession startCheckWithListener(final boolean showing, CommonChecker checker, ResultListener listener) {
        // Each session gets a new pop policy and notifier but shares the one download worker.
        UpgradeSession session = new UpgradeSession.Builder(checker.getRequestConfig())
                .setForced(showing)
                .setChecker(checker)
                .setDownloadWorker(DefaultDownloadWorkerGetter.getDownloadWorker())
                .setPopPolicy(new DefaultUpgradePopPolicy())
                .setNotifier(new CommonCheckNotifier())
                .setCheckListener(new UpgradeSession.UpgradeCheckListener() {

                    // Kept per listener so that onCheckFinish can close the dialog opened by
                    // onCheckStart.
                    Dialog loadingDialog;

                    @Override
                    public void onCheckStart() {
                        if (!showing) {
                            DFLog.d("后台检查 不弹loading");
                            return;
                        }
                        Activity activity = UpgradeManager.getInstance().getCurrentActivity();
                        if (Utils.isActivityValid(activity)) {
                            // A loading dialog still open from an earlier start is closed before
                            // it is replaced.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            loadingDialog = new Dialog(activity, R.style.UpgradeDialogStyle);
                            loadingDialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.upgrade_loading, null));
                            loadingDialog.setCancelable(false);

                            Utils.showDialog(loadingDialog);
                        }
                    }

                    @Override
                    public void onCheckFinish() {
                        if (loadingDialog != null) {
                            // Dismissal waits 100 ms, then happens only if the current activity is
                            // still valid. new Handler() binds to the calling thread's looper, so
                            // onCheckFinish needs one.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Utils.isActivityValid(UpgradeManager.getInstance().getCurrentActivity()) && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                }
                            }, 100);
                        }
                    }
                })
                .build();

        if (listener != null) {
            // Set before startSession so the listener is in place before any result arrives.
            session.getNotifier().setResultListener(listener);
        }

        UpgradeManager.getInstance().startSession(session);
        return session;
    }

    /**
     * 本地查看是否有新版本
     * 1. 如果应用包版本 大于等于 记录的新应用包本版 表示已更新,则将"haveUpgrade"置为false以及
     * "newVersionCode"置为-1。
     * 2. 然后直接进行"haveUpgrade"判断， 返回结果true表示有新应用包更新。
     */
    public static boolean hasNewVersion() {
        resetUpgradeFlag();
        return SpUtils.getBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade");
    }

    /**
     * 如果应用包版本 大于等于 记录的新应用包本版 表示已更新，则将"haveUpgrade"置为false以及
     * "newVersionCode"置为-1，防止已经更新成功后在进行{@link #hasNewVersion()}
     * 判断出现误导情况。
     */
    private static void resetUpgradeFlag() {
        // Example: stored 42 and installed 42 clears the flags, while installed 40 keeps them.
        // With nothing stored, the default -1 is below any non-negative version code, so the flags
        // are cleared.
        if (AppUtils.getVersionCode(UpgradeManager.getInstance().getApplication()) >= getNewVersionCode()) {
            SpUtils.putBoolean(UpgradeManager.getInstance().getApplication(), "haveUpgrade", false);
            SpUtils.putInt(UpgradeManager.getInstance().getApplication(), "newVersionCode", -1);
        }
    }

    /**
     * 本地有有效升级版本时，从flag 获取其versionCode
     */
    public static int getNewVersionCode() {
        // Returns -1 when nothing has been stored, or after resetUpgradeFlag has cleared it.
        return SpUtils.getIntOrDefault(UpgradeManager.getInstance().getApplication(), "newVersionCode", -1);
    }

}
