/*
 * Holds per-request settings: three timeouts that start at 8000 each and a header map created on
 * first use. The connect and read timeout setters and the with-header methods return this, so
 * calls can be chained; setWriteTimeout and putHeader return nothing. getHeaders gives out a
 * read-only view, so headers are added only through putHeader, withHeader or withHeaders.
 * createDefault starts from these defaults and adds one charset header.
 */
package com.quamedex.bases.net.request;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestOption {
    private int connectTimeout = 8000;
    private int readTimeout = 8000;
    /**
     * Stays null until the first header is added; getHeaders turns null into an empty map.
     */
    private Map<String, String> headers;
    private int writeTimeout = 8000;

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public RequestOption setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public RequestOption setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public Map<String, String> getHeaders() {
        // The view cannot be modified, but it is live, so headers added later to this option show
        // through it.
        return headers == null ? Collections.<String, String>emptyMap() : Collections.unmodifiableMap(headers);
    }

    public void putHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
    }

    public RequestOption withHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        // A key that is already present is overwritten, and a null argument map makes putAll throw
        // NullPointerException.
        this.headers.putAll(headers);
        return this;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public RequestOption withHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public static RequestOption createDefault() {
        RequestOption options = new RequestOption();
        options.withHeaders(defaultHeaders());
        return options;
    }

    private static Map<String, String> defaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        return headers;
    }
}
