/*
 * Shows a notice through a new NoticeDispatcher, using the app context and NoOpCallback.INSTANCE.
 */
package app.util;

import app.util2.AppUtils;

public final class Notifier {

    public static void report(String notice) {
        notice.NoticeDispatcher toaster = new notice.NoticeDispatcher();
        toaster.callback = NoOpCallback.INSTANCE;
        toaster.show(AppUtils.getContext(), notice);
    }
}
