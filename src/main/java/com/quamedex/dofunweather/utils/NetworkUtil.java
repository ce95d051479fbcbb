package com.quamedex.dofunweather.utils;

/** The older version's name for {@link app.util2.NetworkUtils}. */
public class NetworkUtil extends app.util2.NetworkUtils {
}
