/*
 * Base for an APK downloader. Subclasses implement download and cancel, and report events through
 * the protected notify methods. Each notify method posts its event to the main looper, so the
 * session's notifier is called on the main thread. Package code sets the session and may later set
 * it to null. Each posted runnable reads session when it runs, so an event posted before the
 * session is cleared is dropped.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;

import com.quamedex.bases.utils.AppUtils;

import java.io.File;

/**
 * 下载工作者
 */

public abstract class DownloadWorker {

    protected UpgradeSession session;
    /**
     * The handler is built from the application's main looper when the worker is created, so the
     * application must be available before any worker exists.
     */
    private Handler mainHandler = new Handler(AppUtils.getApplication().getMainLooper());

    final void setSession(UpgradeSession session) {
        this.session = session;
    }

    protected final void notifyStart() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                // The check happens when the runnable runs, not when it is posted, so a session
                // detached in between silently drops the event.
                if (session != null) {
                    session.getNotifier().onStart();
                }
            }
        });
    }

    protected final void notifyProgress(final long bytesLoaded, final long bytesTotal) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onProgress(bytesLoaded, bytesTotal);
                }
            }
        });
    }

    protected final void notifyEnd() {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onFinish();
                }
            }
        });
    }

    protected final void notifySuccess(final File apkFile) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().reportSuccess(apkFile);
                }
            }
        });
    }

    protected final void notifyError(final Throwable throwable) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (session != null) {
                    session.getNotifier().onError(throwable);
                }
            }
        });
    }

    public abstract void download(String apkUrl, File saveFile);

    public abstract void cancel();
}
