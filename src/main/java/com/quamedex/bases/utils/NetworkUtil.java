package com.quamedex.bases.utils;

/** The library's name for {@link app.util2.NetworkUtils}. */
public class NetworkUtil extends app.util2.NetworkUtils {
}
