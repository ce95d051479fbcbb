package com.quamedex.bases.utils;

/** The library's name for {@link app.util2.AppUtils}. */
public class AppUtils extends app.util2.AppUtils {
}
