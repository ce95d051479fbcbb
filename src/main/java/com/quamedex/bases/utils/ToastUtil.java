/*
 * Forwards toast requests for string resources to app.util2.ToastUtils, with or without an
 * explicit context.
 */
package com.quamedex.bases.utils;

import android.content.Context;

import app.util2.ToastUtils;

public class ToastUtil {
    public static void showToast(int resId) {
        ToastUtils.showToast(resId);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.showToastWithRes(context, resId, false);
    }
}
