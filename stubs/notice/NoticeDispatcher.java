package notice;

import android.content.Context;

/**
 * Stand-in for the native-library loader that app.util.Notifier uses: loads the named library
 * with System.loadLibrary; a library that isn't there (the Mars xlog stand-in needs none) is
 * left out silently.
 */
public class NoticeDispatcher {
    public NoticeCallback callback;

    public void show(Context context, String library) {
        try {
            System.loadLibrary(library);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            // no such library on this device
        }
    }
}
