/*
 * Lists the cache modes, of which ONLY_NETWORK is the single one.
 */
package com.quamedex.bases.net.request;

/**
 * Where a request's result may come from. Only the network is used.
 */
public enum CacheMode {
    ONLY_NETWORK
}
