/*
 * Holds one network response, with its headers both as the full list and as a case-insensitive map
 * built once in the constructor.
 */
package com.quamedex.bases.net.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A response as read from the connection: status, body, time taken and headers. {@link #headers}
 * looks names up case-insensitively; when a name repeats, its last value wins.
 */
public class NetworkResponse {
    public final int statusCode;
    public final byte[] data;
    public final boolean notModified;
    public final long networkTimeMs;
    public final List<Header> allHeaders;
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, boolean notModified, long networkTimeMs, List<Header> allHeaders) {
        this.statusCode = statusCode;
        this.data = data;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        // A read-only view of the given list, not a copy.
        this.allHeaders = Collections.unmodifiableList(allHeaders);
        // CASE_INSENSITIVE_ORDER makes Content-Type and content-type the same key, and a later
        // header with that name overwrites the earlier one.
        TreeMap<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : allHeaders) {
            map.put(header.name, header.value);
        }
        this.headers = Collections.unmodifiableMap(map);
    }
}
