/*
 * Decodes the body bytes into a String, using the charset the headers name.
 */
package com.quamedex.bases.net.request;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * The default parser: the body as text in the charset of its Content-Type, else UTF-8.
 */
public class StringParser implements IParser<String> {
    @Override
    public String parse(byte[] data, Map<String, String> headers, Class<?> type) {
        // A missing body gives null, not an empty string.
        if (data == null) {
            return null;
        }
        try {
            return new String(data, HttpHeaderParser.parseCharsetOrDefault(headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform doesn't support falls back to the platform's default
            // charset.
            return new String(data);
        }
    }
}
