/*
 * Contract for a downloader that handles one file at a time: set a listener, start with download,
 * stop with cancel.
 */
package com.quamedex.bases.net.download;

import java.io.File;

/**
 * Downloads one file at a time and reports to its listener from the download thread.
 */
public interface IDownloader {
    void setListener(Listener listener);

    void download(String url, File saveFile);

    void cancel();

    interface Listener {
        void onStart();

        /**
         * total is the body length in bytes, and current is the number of bytes written so far.
         */
        void onProgress(long current, long total);

        /** The download stopped before it completed (cancelled). */
        void onFinish();

        void onDownloaded(File file);

        void onError(Throwable throwable);
    }
}
