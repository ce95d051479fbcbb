/*
 * Per-request header settings. The header map is created on the first write and stays mutable
 * through setHeaders and putHeader, while getHeaders returns a read-only view, or an empty map
 * when no header has been set.
 */
package net.rentarex;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RequestOptions {
    public Map<String, String> headers;

    /**
     * Adds the entries to any existing headers instead of replacing the map; for a duplicate key,
     * the new value wins.
     */
    public RequestOptions setHeaders(Map<String, String> headers) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.putAll(headers);
        return this;
    }

    public RequestOptions putHeader(String key, String val) {
        if (this.headers == null) {
            this.headers = new HashMap<>();
        }
        this.headers.put(key, val);
        return this;
    }

    /**
     * The defaults carry a single Charset: UTF-8 header.
     */
    public static RequestOptions createDefault() {
        RequestOptions mOptions = new RequestOptions();
        Map<String, String> headers = new HashMap<>();
        headers.put("Charset", "UTF-8");
        mOptions.setHeaders(headers);
        return mOptions;
    }

    public Map<String, String> getHeaders() {
        return headers == null ? Collections.emptyMap() : Collections.unmodifiableMap(this.headers);
    }
}
