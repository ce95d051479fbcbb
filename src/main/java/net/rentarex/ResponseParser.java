/*
 * Turns a raw response body and its headers into the value that is passed to onSuccess.
 */
package net.rentarex;

import java.util.Map;

public interface ResponseParser<T> {
    T parse(Request request, byte[] body, Map<String, String> headers, Class<?> t);
}
