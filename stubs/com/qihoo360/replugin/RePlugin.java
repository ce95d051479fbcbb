package com.qihoo360.replugin;

import android.content.Context;

/**
 * Stand-in for the RePlugin plug-in host (not served): this app runs on its own, so the host is
 * never initialised and there is no host or plug-in context.
 */
public final class RePlugin {
    private RePlugin() {
    }

    public static boolean isHostInitialized() {
        return false;
    }

    public static Context getHostContext() {
        return null;
    }

    public static Context getPluginContext() {
        return null;
    }
}
