/*
 * LocalBroadcastManager.getInstance keeps one instance per process, so every caller shares one
 * bus.
 */
package broadcast;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** The in-process broadcast bus: androidx's LocalBroadcastManager, which the home screen listens on. */
public class LocalBroadcaster {
    public static LocalBroadcastManager getInstance(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
