/*
 * Runs requests on a small thread pool with HttpURLConnection and reports results through each
 * request's callback. execute binds the request to this manager, submits a RequestCallable and
 * records it with its Future in the shared tasks set. The callable opens the connection, applies
 * the request's option and headers, and writes a POST body. It then reads the response into a byte
 * array and hands it to the request's parser. Results go out through deliverResponse or
 * deliverError, either on the worker thread or posted to the main looper, and the task is then
 * removed from the set, which cancel walks under the same lock.
 */
package com.quamedex.bases.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.quamedex.bases.net.impl.Header;
import com.quamedex.bases.net.impl.NetworkResponse;
import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PoolingByteArrayOutputStream;
import com.quamedex.bases.utils.DFLog;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求管理类，负责管理当前所有请求，提交请求等。
 *
 */
public class CommonRequestManager implements IRequestManager, ThreadFactory {

    /**
     * Used only to number thread names, so they run NetworkRequestThread_1, NetworkRequestThread_2
     * and so on.
     */
    private AtomicInteger threadCount = new AtomicInteger();

    private ThreadPoolExecutor executor;

    /**
     * Shared by readStream for both its read buffer and its output stream.
     */
    private final ByteArrayPool byteArrayPool = new ByteArrayPool(4096);

    /**
     * 被执行的任务集合
     */
    private final Set<RequestTask> tasks = new HashSet<>();

    /**
     * Bound to the main looper; used when a request asks for its callback on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Submission and adding to the set both happen under the tasks lock, so removeTask, which
     * takes the same lock, cannot run for this request before its task is recorded, even if the
     * request finishes at once.
     */
    @Override
    public final void execute(Request request) {
        if (request == null) {
            throw new IllegalArgumentException("request is not be null.");
        }
        request.setRequestManager(this);
        synchronized (tasks) {
            RequestTask requestTask = new RequestTask(request, getExecutor().submit(new RequestCallable(request)));
            tasks.add(requestTask);
        }
    }

    @Override
    public void applyOption(RequestOption option) {

    }

    /**
     * Each matching task has its request marked canceled and its Future canceled with
     * interruption, and is dropped from the set; finished requests are already gone from the set
     * and are not matched.
     */
    @Override
    public void cancel(Request.Filter filter) {
        synchronized (tasks) {
            Iterator<RequestTask> it = tasks.iterator();
            while (it.hasNext()) {
                RequestTask task = it.next();
                if (filter.matches(task.request)) {
                    task.cancel();
                    it.remove();
                    DFLog.d("cancel request. %s", task.request);
                }
            }
        }
    }

    /**
     * Created on first use with three core and three maximum threads and an unbounded queue, so
     * extra requests wait rather than add threads; core threads may end after 60 seconds idle.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(3, 3, 60 * 1000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(), this);
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setName("NetworkRequestThread_" + threadCount.incrementAndGet());
        DFLog.i("create network thread, name = %s", thread.getName());
        return thread;
    }

    /**
     * 请求的Callable
     */
    private class RequestCallable implements Callable<Void> {

        private Request request;

        public RequestCallable(Request request) {
            this.request = request;
        }

        @Override
        public Void call() throws Exception {
            return doRequest();
        }

        /**
         * Any exception from the URL, connection, parser or a worker-thread callback lands in the
         * catch and goes to deliverError; the stream and connection are released before removeTask
         * drops the task. A request with no option fails here with a NullPointerException that is
         * delivered as an error.
         */
        public Void doRequest() {

            // Start time for the elapsed network time stored in the NetworkResponse.
            long requestStart = SystemClock.elapsedRealtime();

            DFLog.i("request url = %s", request.getUrl());

            HttpURLConnection connection = null;
            InputStream stream = null;
            try {
                NetworkResponse networkResponse = null;
                URL url = new URL(request.getUrl());

                connection = (HttpURLConnection) url.openConnection();

                // 设置是否重定向
                connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());

                RequestOption option = request.getOption();

                connection.setConnectTimeout(option.getConnectTimeout());

                connection.setReadTimeout(option.getReadTimeout());

                // The request's cacheMode is not consulted anywhere in this class.
                connection.setUseCaches(false);

                connection.setDoInput(true);

                // Every request carries the option's headers; for POST, writeBody adds
                // Content-Type and Content-Length after them.
                for (Map.Entry<String, String> entry : option.getHeaders().entrySet()) {
                    connection.addRequestProperty(entry.getKey(), entry.getValue());
                }

                configureConnection(connection, request);

                // getResponseCode sends the request and reads the status. Only 200 counts as
                // success, so any other code, including other 2xx codes or unfollowed redirects,
                // is delivered as an IOException without reading the body.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    deliverError(request, new IOException("connect fail : responseCode = " + code));
                } else {
                    stream = connection.getInputStream();
                    // getContentLength is -1 when the server gives no length, and that value is
                    // passed to readStream as it is.
                    networkResponse = new NetworkResponse(code,
                            readStream(stream, connection.getContentLength()),
                            false,
                            SystemClock.elapsedRealtime() - requestStart,
                            toHeaders(connection.getHeaderFields())
                    );
                    // 请求结果
                    deliverResponse(request, networkResponse);
                }
            } catch (Exception e) {
                deliverError(request, e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            removeTask(request);
            return null;
        }
    }

    /**
     * Only a method equal to exactly "POST" gets a body; any other method, such as PUT, sends
     * none.
     */
    private void configureConnection(HttpURLConnection connection, Request request) throws IOException {
        connection.setRequestMethod(request.getMethod());
        if ("POST".equals(request.getMethod())) {
            writeBody(connection, request);
        }
    }

    private void writeBody(HttpURLConnection connection, Request request) throws IOException {
        byte[] body = request.getBody();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.addRequestProperty("Content-Type", request.getContentType());
            connection.addRequestProperty("Content-Length", String.valueOf(body.length));
            // The stream is closed right after the write, so the whole body has been sent before
            // getResponseCode is read.
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.write(body);
            outputStream.close();
        }
    }

    /**
     * Converts the connection's header fields to a list of {@link Header}.
     */
    static List<Header> toHeaders(Map<String, List<String>> responseHeaders) {
        // HttpURLConnection reports the status line under a null key. A header with several values
        // yields one Header per value; for example, two Set-Cookie values give two entries.
        final List<Header> headers = new ArrayList<>(responseHeaders.size());
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            // Entries without a header name are skipped.
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                headers.add(new Header(entry.getKey(), value));
            }
        }
        return headers;
    }

    /**
     * Reads the contents of an InputStream into a byte[].
     */
    private byte[] readStream(InputStream in, int contentLength) throws IOException {

        // The read buffer comes from byteArrayPool and is handed back in finally, so it is reused
        // even when reading fails.
        byte[] buffer = null;
        PoolingByteArrayOutputStream out = new PoolingByteArrayOutputStream(byteArrayPool, contentLength);
        try {
            if (in == null) {
                return null;
            }

            // Reads in chunks of at most 1024 bytes; for example, a 2500-byte body needs at least
            // three reads, such as 1024, 1024 and 452.
            buffer = byteArrayPool.getBuf(1024);
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DFLog.d("Error occurred when closing InputStream");
                }
            }
            byteArrayPool.returnBuf(buffer);
            out.close();
        }
    }

    /**
     * Matches by identity, so only the task for this exact Request object is removed; if cancel
     * already removed it, nothing happens.
     */
    private void removeTask(Request request) {
        synchronized (tasks) {
            Iterator<RequestTask> it = tasks.iterator();
            while (it.hasNext()) {
                RequestTask task = it.next();
                if (task.request == request) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Parsing runs on the worker thread before anything is posted, so a parser exception reaches
     * doRequest's catch and is delivered as an error instead.
     */
    private void deliverResponse(final Request request, NetworkResponse networkResponse) {

        final Object result = request.getParser().parse(networkResponse.data, networkResponse.headers, request.getResponseType());

        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted runnable runs, so a request canceled after the
                    // response arrived but before the main thread ran this gets no callback.
                    if (request.isCanceled() || request.getCallback() == null) {
                        DFLog.d("ignore success request successCallback %s", request);
                    } else {
                        request.getCallback().onSuccess(result);
                    }
                }
            });
        } else {
            if (request.isCanceled() || request.getCallback() == null) {
                DFLog.i("ignore success request successCallback %s", request);
            } else {
                request.getCallback().onSuccess(result);
            }
        }
    }

    /**
     * Mirrors deliverResponse. The canceled and null-callback checks repeat at delivery time, and
     * since markCanceled also clears the callback, either check suppresses it.
     */
    private void deliverError(final Request request, final Exception exception) {
        if (request.isCallbackOnMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (request.isCanceled() || request.getCallback() == null) {
                        DFLog.i("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
                    } else {
                        request.getCallback().onFailure(exception);
                    }
                }
            });
        } else {
            if (request.isCanceled() || request.getCallback() == null) {
                DFLog.i("ignore failed request failCallback %s, Exception msg = %s", request, exception.getMessage());
            } else {
                request.getCallback().onFailure(exception);
            }
        }
    }

    /**
     * Pairs a request with the Future of its callable, so cancel can both flag the request and
     * stop its work.
     */
    private static class RequestTask {

        private Request request;
        private Future<Void> future;

        public RequestTask(Request request, Future<Void> future) {
            this.request = request;
            this.future = future;
        }

        /**
         * The request is marked first, so delivery sees the canceled flag and skips the callback
         * even if the callable is already past any point where interruption would stop it.
         */
        public void cancel() {
            request.markCanceled();
            future.cancel(true);
        }
    }
}
