/*
 * Supplies the encoded request body and its Content-Type header value.
 */
package com.quamedex.bases.net.request;

import android.support.annotation.Nullable;

import java.util.Map;

/**
 * 请求体
 *
 */
public interface IRequestBodyProvider {

    byte[] getBody(@Nullable Map<String, Object> params);

    String getContentType();
}
