/*
 * Encodes request parameters as a JSON body in a given charset, UTF-8 unless specified, and
 * reports a Content-Type naming that same charset.
 */
package com.quamedex.bases.net.request;

import android.support.annotation.Nullable;

import com.quamedex.bases.utils.DFLog;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class JsonBody implements IRequestBodyProvider {

    private final String charset;

    private final JSONObject json;

    public JsonBody(Map<String, Object> params) {
        this(params, "UTF-8");
    }

    public JsonBody(Map<String, Object> params, String charset) {
        // A map given here is turned into the fixed JSONObject, so getBody then ignores its params
        // argument.
        this(new JSONObject(params), charset);
    }

    public JsonBody(JSONObject json) {
        this(json, "UTF-8");
    }

    public JsonBody(JSONObject json, String charset) {
        this.charset = charset;
        this.json = json;
    }

    @Override
    public byte[] getBody(@Nullable Map<String, Object> paramsMap) {

        try {
            // The params argument is used only when this body was built with a null JSONObject; if
            // both are null the body is null, and writeBody sends nothing.
            if (json != null) {
                DFLog.d("更新请求参数", json);
                return json.toString().getBytes(charset);
            } else if (paramsMap != null) {
                // 使用原生的json，进行构造
                return new JSONObject(paramsMap).toString().getBytes(charset);
            }

        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json; charset=" + charset;
    }
}
