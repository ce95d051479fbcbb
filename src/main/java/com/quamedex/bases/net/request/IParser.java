/*
 * Converts a response body, its headers and the requested type into the callback's result type.
 */
package com.quamedex.bases.net.request;

import java.util.Map;

/**
 * Turns a response body into the result handed to the callback. headers look names up
 * case-insensitively; type is the request's response type and may be null.
 */
public interface IParser<T> {
    T parse(byte[] data, Map<String, String> headers, Class<?> type);
}
