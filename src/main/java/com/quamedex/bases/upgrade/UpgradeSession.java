/*
 * One upgrade run, built through Builder, that ties a checker, a notifier, an optional check
 * listener, a download worker and a pop policy to a request config. Its state moves from idle to
 * start, upgrade_check_start, upgrade_check_finish and finish. startUpgrade enters start and
 * starts the checker, the checker reports when the check starts and finishes, and the checker or
 * the notifier ends the session. On finish the session detaches itself from its parts so that
 * their late events are ignored. stopUpgrade stops the checker and finishes the session from any
 * state except idle and finish.
 */
package com.quamedex.bases.upgrade;

import android.text.TextUtils;

import com.quamedex.bases.utils.DFLog;
import java.util.Objects;

public final class UpgradeSession implements ILifeCycle {
    private static final String STATE_IDLE = "idle";
    private static final String STATE_START = "start";
    private static final String STATE_FINISH = "finish";
    private static final String STATE_UPGRADE_CHECK_START = "upgrade_check_start";
    private static final String STATE_UPGRADE_CHECK_FINISH = "upgrade_check_finish";

    /**
     * Read by the notifier to build the download result report.
     */
    private RequestConfig requestConfig;

    /**
     * 升级检查器
     */
    private UpgradeChecker checker;
    /**
     * 升级检查监听器，监听检查的开始和完成
     */
    private UpgradeCheckListener checkListener;
    /**
     * 更新通知器，监听向用户更新过程中的各种行为
     */
    private UpgradeCheckNotifier notifier;

    /**
     * 下载工作者
     */
    private DownloadWorker downloadWorker;
    /**
     * 弹出策略，控制更新通知的时机
     */
    private UpgradePopPolicy popPolicy;
    /**
     * 该会话标识
     */
    private Object tag;
    /**
     * 状态
     */
    private String state = STATE_IDLE;
    /**
     * Set only by Builder.setForced and exposed through isForced.
     */
    private boolean forced = false;


    UpgradeSession(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public Object getTag() {
        return tag;
    }

    public UpgradeCheckNotifier getNotifier() {
        return notifier;
    }

    /**
     * When the builder set no worker, a CommonDownloadWorker is created on the first call and
     * attached to this session.
     */
    public DownloadWorker getDownloadWorker() {
        if (downloadWorker == null) {
            downloadWorker = new CommonDownloadWorker();
            downloadWorker.setSession(this);
        }
        return downloadWorker;
    }

    public UpgradePopPolicy getPopPolicy() {
        return popPolicy;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * The state becomes start before the checker runs, so stopUpgrade can still finish a session
     * whose check has not begun.
     */
    void startUpgrade() {
        onSessionStart();
        checker.startCheck();
    }

    void stopUpgrade() {
        checker.stopCheck();
        if (TextUtils.equals(state, STATE_START)) {
            onSessionFinish();
        } else if (TextUtils.equals(state, STATE_UPGRADE_CHECK_START)) {
            onUpgradeCheckFinish();
            onSessionFinish();
        } else if (TextUtils.equals(state, STATE_UPGRADE_CHECK_FINISH)) {
            onSessionFinish();
        }
    }

    @Override
    public void onSessionStart() {
        DFLog.log("onSessionStart()");
        setState(STATE_START);
    }

    @Override
    public void onUpgradeCheckStart() {
        DFLog.log("onUpgradeCheckStart()");
        setState(STATE_UPGRADE_CHECK_START);

        if (checkListener != null) {
            checkListener.onCheckStart();
        }
    }

    @Override
    public void onUpgradeCheckFinish() {
        DFLog.log("onUpgradeCheckFinish()");
        setState(STATE_UPGRADE_CHECK_FINISH);

        if (checkListener != null) {
            checkListener.onCheckFinish();
        }
    }

    @Override
    public void onSessionFinish() {
        DFLog.log("onSessionFinish()");

        // Makes finishing happen only once: a later dismiss or stop after finish does nothing but
        // log.
        if (!TextUtils.equals(state, STATE_FINISH)) {
            setState(STATE_FINISH);

            // Detaching makes already-posted checker, worker and notifier events no-ops.
            checker.setSession(null);
            if (downloadWorker != null) {
                downloadWorker.setSession(null);
            }

            if (notifier != null) {
                notifier.setSession(null);
                // Clearing the result listener keeps a finished session's results from reaching
                // outside code.
                notifier.setResultListener(null);
            }
        }
    }

    private synchronized void setState(String state) {
        this.state = state;
    }

    public interface UpgradeCheckListener {
        void onCheckStart();

        void onCheckFinish();
    }

    public interface TagFilter {
        boolean accept(Object tag);
    }

    /**
     * Fills a session in place. build requires a non-null checker and notifier and attaches both,
     * while a worker is attached as soon as it is set.
     */
    public static class Builder {
        private UpgradeSession session;

        public Builder(RequestConfig requestConfig) {
            session = new UpgradeSession(requestConfig);
        }

        public Builder setTag(Object tag) {
            session.tag = tag;
            return this;
        }

        public Builder setChecker(UpgradeChecker upgradeChecker) {
            session.checker = upgradeChecker;
            return this;
        }

        public Builder setNotifier(UpgradeCheckNotifier upgradeCheckNotifier) {
            session.notifier = upgradeCheckNotifier;
            return this;
        }

        public Builder setCheckListener(UpgradeCheckListener checkListener) {
            session.checkListener = checkListener;
            return this;
        }

        public Builder setDownloadWorker(DownloadWorker downloadWorker) {
            session.downloadWorker = downloadWorker;
            if (downloadWorker != null) {
                downloadWorker.setSession(session);
            }
            return this;
        }

        public Builder setPopPolicy(UpgradePopPolicy popPolicy) {
            session.popPolicy = popPolicy;
            return this;
        }

        public Builder setForced(boolean forced) {
            session.forced = forced;
            return this;
        }

        public UpgradeSession build() {
            // Attaching here rather than in the setters means a checker or notifier that is
            // replaced before build never links to the session.
            Objects.requireNonNull(session.checker, "upgradeChecker == null.").setSession(session);
            Objects.requireNonNull(session.notifier, "upgradeCheckNotifier == null.").setSession(session);
            return session;
        }
    }
}
