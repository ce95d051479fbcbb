/*
 * Runs the check phase of a session. startCheck marks the session and the optional listener as
 * started, then calls the subclass's performCheck. The subclass delivers its outcome through
 * transmitResult, which switches to the main thread, marks the check finished, hands the result to
 * the notifier, and asks the pop policy whether the dialog may appear. If a dialog is shown and
 * recorded with the pop policy, the session stays open until that dialog is dismissed; otherwise
 * the session is finished at once.
 */
package com.quamedex.bases.upgrade;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.bases.utils.DFLog;

/**
 * 升级检查器
 */

public abstract class UpgradeChecker {
    protected UpgradeSession session;
    private ICheckListener checkListener;


    final void setSession(UpgradeSession session) {
        this.session = session;
    }

    final void startCheck() {
        session.onUpgradeCheckStart();

        if (checkListener != null) {
            checkListener.onCheckStart();
        }

        performCheck();
    }

    public final void transmitResult(final String tag, final BaseBean baseBean) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                DFLog.log("%s transmitResult  session = %s", tag, session);
                // A session that finished or was stopped in the meantime has detached itself, so
                // the result is dropped.
                if (session == null) {
                    return;
                }
                session.onUpgradeCheckFinish();

                session.getNotifier().notifyResult(baseBean);

                // When the policy refuses, the notifier has already received the result; only the
                // dialog is skipped.
                if (session.getPopPolicy() != null && !session.getPopPolicy().canPop(session, baseBean)) {
                    DFLog.log("拦截更新弹窗弹出");
                    session.onSessionFinish();
                    return;
                }
                if (Utils.isActivityValid(UpgradeManager.getInstance().getCurrentActivity())) {
                    Dialog dialog = session.getNotifier().createDialog(UpgradeManager.getInstance().getCurrentActivity());
                    if (dialog != null) {
                        dialog.setOnDismissListener(session.getNotifier());
                        dialog.setOnShowListener(session.getNotifier());
                        boolean isShow = Utils.showDialog(dialog);
                        // This return leaves the session open; the notifier's onDismiss finishes
                        // it when the dialog closes.
                        if (isShow && session.getPopPolicy() != null) {
                            // 弹窗成功显示后通知弹出策略
                            session.getPopPolicy().markPopped();
                            return;
                        }
                    }
                }
                // Reached when there is no usable activity, no dialog is built, the dialog fails
                // to show, or there is no pop policy.
                session.onSessionFinish();
            }
        });
    }

    public void setCheckListener(ICheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public abstract RequestConfig getRequestConfig();

    public abstract void performCheck();

    public abstract void stopCheck();

    public interface ICheckListener {
        void onCheckStart();

        void onCheckFinish();
    }
}
