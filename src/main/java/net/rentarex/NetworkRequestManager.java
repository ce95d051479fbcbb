/*
 * Executes requests over HttpURLConnection on a pool of three threads that is created on first
 * use. enqueue submits a RequestCall and records it in pendingRequests. The call connects, sends
 * headers and any POST body, reads the response through pooled buffers, parses it with the
 * request's parser, and delivers the result or the failure either on the worker thread or through
 * the main-thread handler. Finished calls remove themselves from pendingRequests, and cancel uses
 * the same set to clear callbacks, mark requests canceled and interrupt their futures.
 */
package net.rentarex;

import android.os.Handler;
import android.os.Looper;

import app.util2.LogUtils;

import com.quamedex.bases.net.impl.Header;

import com.quamedex.bases.net.utils.ByteArrayPool;
import com.quamedex.bases.net.utils.PoolingByteArrayOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkRequestManager implements RequestManager, ThreadFactory {

    /**
     * Numbers the threads created by newThread, starting at 1.
     */
    public AtomicInteger threadCount = new AtomicInteger();

    /**
     * Sets the HTTP method, and for a POST with a non-null encoded body writes that body with a
     * JSON content type and a Content-Length equal to its byte count; it must run before
     * getResponseCode, because that call sends the request. Other methods send no body.
     */
    public static void writeBody(NetworkRequestManager nrm, HttpURLConnection connection, Request request) throws IOException {
        connection.setRequestMethod(request.method);
        if ("POST".equals(request.method)) {
            byte[] bodyBytes = request.encodeBody();
            if (bodyBytes != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.addRequestProperty("Content-Length", String.valueOf(bodyBytes.length));
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.write(bodyBytes);
                out.close();
            }
        }
    }

    /**
     * Flattens a multi-valued header map into one Header per value, skipping the null-keyed entry
     * that HttpURLConnection uses for the status line; for example, {Set-Cookie: [a, b]} yields
     * two Headers.
     */
    public static List<Header> toHeaderList(Map<String, List<String>> headers) {
        List<Header> result = new ArrayList<>(headers.size());
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            String name = header.getKey();
            if (name != null) {
                for (String value : header.getValue()) {
                    result.add(new Header(header.getKey(), value));
                }
            }
        }
        return result;
    }

    /**
     * Pool of reusable byte arrays, built with a limit of 4096 and shared by every readBody call.
     */
    public final ByteArrayPool bufferPool = new ByteArrayPool(4096);

    /**
     * Copies the stream into a PoolingByteArrayOutputStream created with contentLength, reading
     * through a pooled 1024-byte buffer; the finally block closes the stream and returns the
     * buffer to the pool whether or not the read fails. A null stream yields null.
     */
    public static byte[] readBody(NetworkRequestManager nrm, InputStream in, int contentLength) throws IOException {
        PoolingByteArrayOutputStream bytes = new PoolingByteArrayOutputStream(nrm.bufferPool, contentLength);
        byte[] buffer = null;
        if (in != null) {
            try {
                buffer = nrm.bufferPool.getBuf(1024);
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                // The return value is computed before finally runs, so the bytes are copied out
                // before the pooled stream is closed.
                return bytes.toByteArray();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.debugWithFileTag("Error occurred when closing InputStream");
                }
                nrm.bufferPool.returnBuf(buffer);
                bytes.close();
            }
        } else {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.debugWithFileTag("Error occurred when closing InputStream");
                }
            }
            nrm.bufferPool.returnBuf(buffer);
            bytes.close();
            return null;
        }
    }

    /**
     * Handler on the main looper that delivers callbacks for requests with callbackOnMainThread
     * set.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Routes a failure the same way success is routed: it is posted to the main thread as a
     * FailureDelivery when requested; otherwise it is called on the current thread, unless the
     * request is canceled or has no callback, in which case only an error is logged.
     */
    public static void notifyFailure(NetworkRequestManager nrm, Request request, Exception error) {
        if (request.callbackOnMainThread) {
            nrm.mainHandler.post(new FailureDelivery(nrm, request, error));
        } else if (!request.isCanceled() && request.callback != null) {
            request.callback.onFailure(error);
        } else {
            LogUtils.errorWithFileTag("ignore failed request failCallback %s, Exception msg = %s", request, error.getMessage());
        }
    }

    /**
     * Pairs a request with the Future of its RequestCall, so that cancel can find the future from
     * the request.
     */
    public static class RequestFuture {
        public RequestFuture(Request request, Future<Void> future) {
            this.request = request;
            this.future = future;
        }

        public Request request;
        public Future<Void> future;
    }

    /**
     * Performs one request on a pool thread. Any exception from connecting, writing, reading or
     * parsing is reported through notifyFailure, and a non-200 status is reported the same way
     * without reading the body.
     */
    public class RequestCall implements Callable<Void> {

        public Request request;

        public RequestCall(Request request) {
            this.request = request;
        }

        @Override
        public Void call() throws Exception {
            LogUtils.error("request url = %s", request.url);
            InputStream stream = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(request.url).openConnection();
                // Applies the process-wide redirect setting to this connection.
                connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
                RequestOptions options = request.options;
                // The connect and read timeouts are each 8 seconds.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                // Requires request.options to be set, as RequestDispatcher.enqueue ensures; a null
                // value throws here, and the exception is reported through notifyFailure.
                for (Map.Entry<String, String> header : options.getHeaders().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
                NetworkRequestManager.writeBody(NetworkRequestManager.this, connection, request);
                int statusCode = connection.getResponseCode();
                // Only 200 counts as success; any other status, including 204 and other 2xx codes,
                // becomes a failure.
                if (statusCode != 200) {
                    notifyFailure(NetworkRequestManager.this, request, new IOException("connect fail : responseCode = " + statusCode));
                } else {
                    stream = connection.getInputStream();
                    // getContentLength is -1 when the server sends no length.
                    byte[] rawBody = NetworkRequestManager.readBody(NetworkRequestManager.this, stream, connection.getContentLength());
                    List<Header> headerList = NetworkRequestManager.toHeaderList(connection.getHeaderFields());
                    Map<String, String> headers;
                    if (headerList.isEmpty()) {
                        headers = Collections.emptyMap();
                    } else {
                        // Header names are looked up case-insensitively
                        TreeMap<String, String> sortedHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                        // When a name repeats, the last value in list order wins; for example, two
                        // Set-Cookie values leave only the second.
                        for (Header pair : headerList) {
                            sortedHeaders.put(pair.name, pair.value);
                        }
                        headers = sortedHeaders;
                    }
                    // Parsing runs on the worker thread, and a parse exception is caught below and
                    // becomes a failure.
                    Object result = request.parser.parse(request, rawBody, headers, null);
                    if (request.callbackOnMainThread) {
                        mainHandler.post(new SuccessDelivery(NetworkRequestManager.this, request, result));
                    } else if (!request.isCanceled() && request.callback != null) {
                        request.callback.onSuccess(result);
                    } else {
                        LogUtils.errorWithFileTag("ignore success request successCallback %s", request);
                    }
                }
            } catch (Exception e) {
                notifyFailure(NetworkRequestManager.this, request, e);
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
            // Runs after delivery or failure and removes this request's entry by identity; if
            // cancel has already removed the entry, nothing matches.
            synchronized (pendingRequests) {
                Iterator<RequestFuture> it = pendingRequests.iterator();
                while (it.hasNext()) {
                    if (it.next().request == request) {
                        it.remove();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Requests that have been submitted but are not finished. Every access synchronizes on the set
     * itself, which also guards executor creation in enqueue.
     */
    public final Set<RequestFuture> pendingRequests = new HashSet<>();

    @Override
    public final void enqueue(Request request) {
        request.manager = this;
        synchronized (pendingRequests) {
            // Built on the first enqueue with three core and three maximum threads on an unbounded
            // queue, so extra requests wait instead of being rejected; because core threads may
            // time out, idle threads exit after 60 seconds.
            if (executor == null) {
                executor = new ThreadPoolExecutor(3, 3, 60000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), this);
                executor.allowCoreThreadTimeOut(true);
            }
            // Submitting and recording happen under the same lock that RequestCall takes to remove
            // its entry, so a very fast call cannot try to remove its entry before it is added.
            Future f = executor.submit(new RequestCall(request));
            pendingRequests.add(new RequestFuture(request, f));
        }
    }

    @Override
    public void cancel(Request.RequestFilter filter) {
        synchronized (pendingRequests) {
            for (Iterator<RequestFuture> iterator = pendingRequests.iterator(); iterator.hasNext(); ) {
                RequestFuture f = iterator.next();
                if (filter.matches(f.request)) {
                    synchronized (f.request.lock) {
                        f.request.callback = null;
                        f.request.canceled = true;
                    }
                    f.future.cancel(true);
                    iterator.remove();
                    LogUtils.debugWithFileTag("cancel request. %s", f.request);
                }
            }
        }
    }

    /**
     * Null until the first enqueue creates it under the pendingRequests lock.
     */
    public ThreadPoolExecutor executor;

    /**
     * Thread factory for the pool; it names threads NetworkRequestThread_1, NetworkRequestThread_2
     * and so on.
     */
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setName("NetworkRequestThread_" + threadCount.incrementAndGet());
        LogUtils.error("create network thread, name = %s", thread.getName());
        return thread;
    }
}
