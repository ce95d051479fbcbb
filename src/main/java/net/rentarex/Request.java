/*
 * Mutable description of one HTTP call: public fields set before sending, a lazily built and
 * cached encrypted body, and a cancellation flag read under lock. encodeBody turns the JSON body
 * into bytes in its charset and encrypts them together with the request url. isCanceled and
 * toString report the current state.
 */
package net.rentarex;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import base.RequestBuilder;
import builder.BaseRequestBuilder;
import app.security.SecurityHelper;

/**
 * Defaults are GET, delivery on the main thread, and a String parser. Cancellation state is
 * guarded by lock.
 */
public class Request {
    /**
     * Serialised and encrypted by encodeBody, which takes the text from its json field and the
     * encoding from its charset field.
     */
    public JsonBody body;
    /**
     * Null until encodeBody succeeds; after that it is returned as is.
     */
    public byte[] bodyBytes;
    public RequestCallback callback;
    public boolean callbackOnMainThread = true;
    /**
     * Written under lock and read through isCanceled.
     */
    public boolean canceled = false;
    public final Object lock = new Object();
    public RequestManager manager;
    public RequestOptions options;
    public ResponseParser parser = new StringResponseParser();
    /**
     * Matched against "POST" exactly, so a lowercase "post" gets no empty body from encodeBody.
     */
    public String method = "GET";
    public String url;
    public Object tag;

    /**
     * The result is cached in bodyBytes, so the first successful call fixes the bytes. Later
     * changes to body or url are ignored. The url must be set before the first call, since
     * encryption uses it.
     */
    public synchronized byte[] encodeBody() {
        byte[] postBody = null;
        if (this.bodyBytes == null) {
            // A local copy, so the empty POST body built below is never stored in the field.
            JsonBody body = this.body;
            // A POST without a body still sends one, built from an empty parameter map.
            if (body == null && "POST".equals(this.method)) {
                body = new JsonBody(null);
            }
            if (body != null) {
                try {
                    if (body.json != null) {
                        // An unknown charset name throws UnsupportedEncodingException, which is
                        // caught and printed, leaving postBody null.
                        postBody = body.json.toString().getBytes(body.charset);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // When encoding fails, bodyBytes stays null, so the next call tries again. A GET
            // without a body returns null.
            if (postBody != null) {
                Charset postCharset = null;
                // body is declared JsonBody and is non-null here, since postBody is only set from
                // it, so this test always passes and postCharset is set.
                if (body instanceof JsonBody) {
                    postCharset = Charset.forName(body.charset);
                }
                // Encrypted with a config built from null, together with the charset the bytes
                // were encoded in.
                this.bodyBytes = SecurityHelper.encryptPostRequestBody(this.url, SecurityHelper.buildEncryptConfig(null), postBody, postCharset);
            }
        }
        return this.bodyBytes;
    }

    public String getHeader(String key) {
        if (this.options == null) {
            return null;
        }
        // If options exist, their headers map must be non-null. The lookup is case-sensitive.
        return this.options.headers.get(key);
    }

    public static class Builder extends BaseRequestBuilder {
    }

    public static class RequestBase extends RequestBuilder {
    }

    /**
     * A predicate over requests; matches decides whether a given one is selected.
     */
    public interface RequestFilter {
        boolean matches(Request request);
    }

    /**
     * Read under the same lock that cancel() writes under.
     */
    public boolean isCanceled() {
        // Synchronized on lock, not on this, so it doesn't wait on a running encodeBody.
        synchronized (this.lock) {
            return this.canceled;
        }
    }

    @Override
    public String toString() {
        // The labels are m-prefixed and differ from the field names; body, bodyBytes and parser
        // are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("Request{");
        sb.append("mRequestMethod='").append(this.method).append('\'');
        sb.append(", mUrl='").append(this.url).append('\'');
        sb.append(", mTag=").append(this.tag);
        sb.append(", mRequestCallback=").append(this.callback);
        sb.append(", mCallbackOnMainThread=").append(this.callbackOnMainThread);
        sb.append(", mRequestOption=").append(this.options);
        sb.append(", mCanceled=").append(this.canceled);
        sb.append(", mLock=").append(this.lock);
        sb.append(", mRequestManager=").append(this.manager);
        sb.append('}');
        return sb.toString();
    }
}
