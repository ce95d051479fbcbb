/*
 * Collects settings for one HTTP request into a Request created up front by the subclass's
 * newRequest. Each setter writes straight into that object and returns the builder for chaining.
 * build only checks that a URL is set and then hands back the same object, so later setter calls
 * still change it.
 */
package com.quamedex.bases.net.request;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * http请求构造类
 *
 */
public abstract class BaseBuilder {

    /**
     * Created during field initialization, so a subclass's newRequest runs before the subclass's
     * own fields are set and must not rely on them.
     */
    protected Request request = newRequest();

    /**
     * Creates the parameter map lazily; LinkedHashMap keeps insertion order, and putting an
     * existing key replaces its value.
     */
    public BaseBuilder addParam(String key, @NonNull Object value) {
        Map<String, Object> params = request.params;
        if (params == null) {
            request.params = new LinkedHashMap<>();
        }
        request.params.put(key, value);
        return this;
    }

    public BaseBuilder setTags(String... tags) {
        request.tags = tags;
        return this;
    }

    public BaseBuilder setCacheMode(CacheMode cacheMode) {
        request.cacheMode = cacheMode;
        return this;
    }

    public BaseBuilder setUrl(String url) {
        request.url = url;
        return this;
    }

    public BaseBuilder setMethod(String method) {
        request.method = method;
        return this;
    }

    public BaseBuilder setTag(Object tag) {
        request.tag = tag;
        return this;
    }

    public BaseBuilder setBodyProvider(IRequestBodyProvider bodyProvider) {
        request.bodyProvider = bodyProvider;
        return this;
    }

    public BaseBuilder setResponseType(Class<?> clazz) {
        request.responseType = clazz;
        return this;
    }

    public BaseBuilder setOption(RequestOption option) {
        request.option = option;
        return this;
    }

    public BaseBuilder setCallback(RequestCallback callback) {
        request.callback = callback;
        return this;
    }

    public BaseBuilder setCallbackOnMainThread(boolean callbackOnMainThread) {
        request.callbackOnMainThread = callbackOnMainThread;
        return this;
    }

    public BaseBuilder setParser(IParser parser) {
        request.parser = parser;
        return this;
    }

    /**
     * A null or empty URL is rejected here; no other field is checked.
     */
    public final Request build() {
        if (TextUtils.isEmpty(request.url)) {
            throw new IllegalArgumentException("url must be not empty.");
        }
        return request;
    }

    protected abstract Request newRequest();
}
