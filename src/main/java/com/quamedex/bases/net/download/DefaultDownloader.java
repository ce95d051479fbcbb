/*
 * Downloads one URL to a file over HttpURLConnection on a single-thread executor and reports to
 * the listener. download and cancel share the future field under a lock on the class. A non-null
 * future means a download is running, and a further download call is ignored. cancel interrupts
 * the task and clears future, and the task clears it itself through finish when it ends. Progress,
 * completion and errors reach the listener from the download thread, while onStart and onFinish
 * come from the caller's thread.
 */
package com.quamedex.bases.net.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Downloads over HTTP on one background thread; only one download runs at a time.
 */
public class DefaultDownloader implements IDownloader {
    public Listener listener;
    public ThreadPoolExecutor executor;
    public Future<?> future;

    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void download(String url, File saveFile) {
        // 同一时间只允许一个下载任务
        synchronized (DefaultDownloader.class) {
            if (future == null) {
                if (executor == null) {
                    // One worker thread and an unbounded queue: a download submitted right after a
                    // cancel waits until the interrupted task returns. Because core timeout is
                    // allowed, the thread ends after 60 seconds idle and is created again on the
                    // next submit.
                    executor = new ThreadPoolExecutor(1, 1, 60000L, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(), r -> new Thread(r, "upgrade-download"));
                    executor.allowCoreThreadTimeOut(true);
                }
                future = executor.submit(new DownloadTask(url, saveFile));
                // onStart runs on the calling thread, after the task was submitted.
                if (listener != null) {
                    listener.onStart();
                }
            }
        }
    }

    @Override
    public void cancel() {
        synchronized (DefaultDownloader.class) {
            if (future != null) {
                // cancel(true) interrupts the worker. The loop in run sees the flag between reads,
                // deletes the partial file and returns without any listener call, so this onFinish
                // is the only report.
                future.cancel(true);
                future = null;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }

    public class DownloadTask implements Runnable {
        private final String url;
        private final File saveFile;

        public DownloadTask(String url, File saveFile) {
            this.url = url;
            this.saveFile = saveFile;
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                // This is -1 when the server sends no length.
                long total = connection.getContentLengthLong();
                File dir = saveFile.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                long current = 0;
                int lastPercent = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(saveFile)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // This path skips finish() because cancel() has already cleared future.
                        if (Thread.currentThread().isInterrupted()) {
                            saveFile.delete();
                            return;
                        }
                        out.write(buffer, 0, read);
                        current += read;
                        // Whole percent of the known length. With a 1,000,000-byte body, the first
                        // 8,192-byte chunk gives 0, which differs from the initial -1 and is
                        // reported. 16,384 bytes gives 1, so there are at most about 101 progress
                        // calls.
                        int percent = total > 0 ? (int) (current * 100 / total) : -1;
                        if (percent != lastPercent && listener != null) {
                            lastPercent = percent;
                            listener.onProgress(current, total > 0 ? total : current);
                        }
                    }
                }
                // future is cleared before the listener is told, so onDownloaded or onError may
                // start the next download.
                finish();
                if (listener != null) {
                    listener.onDownloaded(saveFile);
                }
            } catch (Exception e) {
                // Any failure, a non-200 status included, leaves no partial file behind.
                saveFile.delete();
                finish();
                if (listener != null) {
                    listener.onError(e);
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void finish() {
            synchronized (DefaultDownloader.class) {
                future = null;
            }
        }
    }
}
