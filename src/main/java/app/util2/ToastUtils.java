/*
 * Shows toasts on the Application from getApplication. showToastWithRes uses its context only to
 * resolve the text. Toast.makeText needs a thread with a Looper, normally the main one.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

/** Toasts on the application context. */
public class ToastUtils {

    public static void showToastText(CharSequence text, boolean isLong) {
        Toast.makeText(AppUtils.getApplication(), text, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToastText(AppUtils.getApplication().getText(resId), false);
    }

    public static void showToastWithRes(Context context, int resId, boolean isLong) {
        showToastText(context.getText(resId), isLong);
    }
}
