/*
 * Connects an IDownloader to the upgrade flow. It creates a DefaultDownloader on first use and
 * registers itself as its listener. Each downloader callback first calls the matching notify
 * method inherited from DownloadWorker on the thread that reported it. It then posts the same
 * event to the main looper for the listener given to setListener.
 */
package com.quamedex.bases.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.quamedex.bases.net.download.DefaultDownloader;
import com.quamedex.bases.net.download.IDownloader;

import java.io.File;

/**
 * The default download worker: downloads through an {@link IDownloader}, tells the session's
 * notifier through the notify methods, and tells its own listener on the main thread.
 */
public class CommonDownloadWorker extends DownloadWorker implements IDownloader.Listener {
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread, whichever thread
     * reported them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IDownloader.Listener listener;
    private IDownloader downloader;

    public void setListener(IDownloader.Listener listener) {
        this.listener = listener;
    }

    /**
     * Synchronized so that concurrent calls create only one downloader, which gets this worker as
     * its listener.
     */
    private synchronized IDownloader getDownloader() {
        if (downloader == null) {
            downloader = new DefaultDownloader();
            downloader.setListener(this);
        }
        return downloader;
    }

    @Override
    public void download(String apkUrl, File saveFile) {
        getDownloader().download(apkUrl, saveFile);
    }

    @Override
    public void cancel() {
        getDownloader().cancel();
    }

    @Override
    public void onStart() {
        notifyStart();
        // listener is read when the posted task runs, so a listener set or cleared in the meantime
        // is the one used.
        handler.post(() -> {
            if (listener != null) listener.onStart();
        });
    }

    @Override
    public void onProgress(final long current, final long total) {
        notifyProgress(current, total);
        handler.post(() -> {
            if (listener != null) listener.onProgress(current, total);
        });
    }

    @Override
    public void onFinish() {
        notifyEnd();
        handler.post(() -> {
            if (listener != null) listener.onFinish();
        });
    }

    @Override
    public void onDownloaded(final File file) {
        notifySuccess(file);
        handler.post(() -> {
            if (listener != null) listener.onDownloaded(file);
        });
    }

    @Override
    public void onError(final Throwable throwable) {
        notifyError(throwable);
        handler.post(() -> {
            if (listener != null) listener.onError(throwable);
        });
    }
}
