/*
 * A lookup of cached ad answers. Each CacheEntry carries raw bytes and headers, the same pair
 * AdResponseUtils.toJson takes.
 */
package com.quamedex.bases.ad;

import java.util.Map;

/**
 * Cache of ad server answers by key.
 */
public interface AdCache {

    CacheEntry get(String key);

    /** One cached answer: its bytes and its headers (with the request time stamp "defaultTime"). */
    class CacheEntry {
        public byte[] data;
        public Map<String, String> headers;
    }
}
