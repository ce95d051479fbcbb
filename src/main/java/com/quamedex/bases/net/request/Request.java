/*
 * Holds everything one HTTP request needs, filled in through Builder in the same package and run
 * by send via the HttpUtils singleton. The manager that executes the request is stored on it, so
 * cancel can reach back into that manager. The canceled flag and the callback are guarded by a
 * private lock, because delivery code reads them from other threads.
 */
package com.quamedex.bases.net.request;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 请求基类 <br >
 * 通常直接使用Request.Builder 构造
 *
 *
 */
public class Request {

    /**
     * Defaults until the builder overrides them are GET, callbacks posted to the main thread,
     * network-only cache mode, and a StringParser set in the constructor.
     */
    String method = "GET";
    String url;
    Object tag;

    String[] tags;
    RequestCallback callback;

    /**
     * 请求体参数
     */
    Map<String, Object> params;

    /**
     * 响应数据提供类
     */
    IParser parser;

    /**
     * 响应数据类型
     */
    Class<?> responseType;
    /**
     * 请求体数据
     */
    IRequestBodyProvider bodyProvider;
    /**
     * 全局配置
     */
    RequestOption option;
    boolean callbackOnMainThread = true;

    CacheMode cacheMode = CacheMode.ONLY_NETWORK;

    private boolean canceled = false;

    private final Object lock = new Object();
    private IRequestManager requestManager;

    Request() {
        parser = new StringParser();
    }

    public List<String> getTags() {
        return tags == null ? Collections.<String>emptyList() : Arrays.asList(tags);
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Asks the provider again on every call, passing the current params; null when there is no
     * provider.
     */
    public byte[] getBody() {

        return bodyProvider == null ? null : bodyProvider.getBody(params);
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public IRequestManager getRequestManager() {
        return requestManager;
    }

    protected Request setRequestManager(IRequestManager requestManager) {
        this.requestManager = requestManager;
        return this;
    }

    public void send() {
        HttpUtils.getInstance().execute(this);
    }

    public IParser getParser() {
        return parser;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public Map<String, Object> getParams() {
        return params == null ? Collections.<String, Object>emptyMap() : Collections.unmodifiableMap(params);
    }

    public IRequestBodyProvider getBodyProvider() {
        return bodyProvider;
    }

    public Class<?> getResponseType() {
        return responseType;
    }

    /**
     * Falls back to a JSON UTF-8 type when no provider is set.
     */
    public String getContentType() {
        return bodyProvider == null ? "application/json; charset=utf-8" : bodyProvider.getContentType();
    }

    public RequestOption getOption() {
        return option;
    }

    public boolean isCallbackOnMainThread() {
        return callbackOnMainThread;
    }

    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    /**
     * Marks the request locally first, so delivery is suppressed even when no manager is attached
     * yet. If a manager is attached, a filter matching only this exact object cancels its task
     * there.
     */
    public void cancel() {
        markCanceled();
        if (requestManager != null) {
            requestManager.cancel(new Filter() {
                @Override
                public boolean matches(Request request) {
                    return request == Request.this;
                }
            });
        }
    }

    /**
     * The callback is cleared together with setting the flag under the lock, so a delivery that
     * checks afterwards finds nothing to call.
     */
    protected void markCanceled() {
        synchronized (lock) {
            callback = null;
            canceled = true;
        }
    }

    /**
     * 取消请求的过滤接口。当需要取消请求时，提供该接口的实现类
     *
     */
    public interface Filter {
        boolean matches(Request request);
    }

    @Override
    public String toString() {
        return "Request{" +
                "mRequestMethod='" + method + '\'' +
                ", mUrl='" + url + '\'' +
                ", mTag=" + tag +
                ", mRequestCallback=" + callback +
                ", mCallbackOnMainThread=" + callbackOnMainThread +
                ", mRequestOption=" + option +
                ", mCanceled=" + canceled +
                ", mLock=" + lock +
                ", mRequestManager=" + requestManager +
                '}';
    }

    /**
     * The Request constructor is package-private, so code outside this package gets a Request
     * through this builder.
     */
    public static class Builder extends BaseBuilder {
        @Override
        protected Request newRequest() {

            return new Request();
        }
    }
}
