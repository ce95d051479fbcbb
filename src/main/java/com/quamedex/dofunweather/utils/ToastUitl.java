/*
 * Shows toasts through one shared Toast instance, created lazily with the application context.
 * Every show method goes through obtainToast, so a new message replaces the text and duration of
 * the current toast instead of queueing another one. Resource ids are resolved to text before that
 * call.
 */
package com.quamedex.dofunweather.utils;

import android.content.Context;
import android.widget.Toast;

import com.quamedex.dofunweather.app.BaseApplication;

public class ToastUitl {

    private static Toast toast = null;
    private static Toast secondToast = null;


    /**
     * The first call creates the toast, and later calls change the same object. Callers therefore
     * share one instance and must call show() themselves.
     */
    private static Toast obtainToast(CharSequence text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(BaseApplication.getAppContext(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    public static void showShortToast(CharSequence text) {
        Toast toast = obtainToast(text, Toast.LENGTH_SHORT);
        toast.show();

    }

    public static void showShortToast(int resId) {
        CharSequence text = BaseApplication.getAppContext().getResources().getText(resId);
        Toast toast = obtainToast(text, Toast.LENGTH_SHORT);
        toast.show();

    }

    public static void showLongToast(CharSequence text) {
        Toast toast = obtainToast(text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showLongToast(int resId) {
        CharSequence text = BaseApplication.getAppContext().getResources().getText(resId);
        Toast toast = obtainToast(text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showToast(CharSequence text, int duration) {
        Toast toast = obtainToast(text, duration);
        toast.show();
    }

    /**
     * The passed context is used only to resolve the text. The toast itself still comes from the
     * application context.
     */
    public static void showToast(Context context, int resId, int duration) {
        CharSequence text = context.getResources().getText(resId);
        Toast toast = obtainToast(text, duration);
        toast.show();
    }
}
