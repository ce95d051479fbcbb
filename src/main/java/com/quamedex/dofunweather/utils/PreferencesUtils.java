/*
 * Static pass-throughs over SpUtils that keep existing call sites working; reads and writes go
 * straight to it.
 */
package com.quamedex.dofunweather.utils;

import android.content.Context;

import com.quamedex.messenger.SpUtils;

/** The older version's preferences: the app-wide file base_sp, through {@link SpUtils}. */
public class PreferencesUtils {
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return SpUtils.getBooleanOrDefault(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SpUtils.putBoolean(context, key, value);
    }

    public static String getString(Context context, String key) {
        return SpUtils.getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        SpUtils.putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        // Goes to the file named by SpUtils.spFileName in private mode; apply() changes memory at
        // once and writes to disk in the background.
        context.getSharedPreferences(SpUtils.spFileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
