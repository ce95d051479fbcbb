/*
 * Resolves a service intent through the package manager and copies it with the chosen component
 * set.
 */
package com.quamedex.messenger;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AppUtils {
    /**
     * Turns an implicit service intent into an explicit one for the first service that answers
     * its action, or returns null when none does.
     */
    public static Intent resolveServiceIntent(Context context, Intent intent) {
        // Flags 0 apply no filtering; when several services answer, only the first is used.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return null;
        }
        Intent explicit = new Intent(intent);
        // The copy keeps the action, data and extras while the original stays unchanged; the
        // platform rejects implicit intents for binding services.
        explicit.setComponent(new ComponentName(services.get(0).serviceInfo.packageName, services.get(0).serviceInfo.name));
        return explicit;
    }
}
