/*
 * Decodes the response body as text using the charset CharsetUtil picks from the headers, with
 * UTF-8 as the default; if decoding with that name throws UnsupportedEncodingException, the
 * platform default charset is used instead.
 */
package net.rentarex;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import common.CharsetUtil;

public class StringResponseParser implements ResponseParser<String> {
    @Override
    public String parse(Request request, byte[] body, Map<String, String> headers, Class<?> clz) {
        String result = null;
        try {
            result = new String(body, CharsetUtil.getCharset(headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            result = new String(body);
        }
        return result;
    }
}
