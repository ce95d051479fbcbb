package com.quamedex.bases.utils;

/** The library's name for {@link app.util2.SystemPropertyUtils}. */
public class SystemUtils extends app.util2.SystemPropertyUtils {
}
