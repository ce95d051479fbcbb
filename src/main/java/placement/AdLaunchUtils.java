/*
 * Turns an advert action string into an Intent and starts it, reporting success as a boolean
 * instead of throwing. canHandle picks the parse form by prefix. It then uses prepareIntent to add
 * the flags the calling context needs.
 */
package placement;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Starts what an advert's click names: an intent URI ("intent:...#Intent;...end") or a URL to view.
 */
public final class AdLaunchUtils {

    private AdLaunchUtils() {
    }

    /** Starts the action; false when it is empty or nothing could be started. */
    public static boolean canHandle(Context context, String action) {
        // Null or empty actions are rejected before any parsing.
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        try {
            // Strings starting "intent:" are parsed with URI_INTENT_SCHEME; anything else, such as
            // a web URL, becomes a VIEW intent on that URI.
            Intent intent = action.startsWith("intent:")
                    ? Intent.parseUri(action, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(action));
            prepareIntent(context, intent, null, null);
            // A bad URI, no matching activity or a security refusal throws, and the catch below
            // turns it into false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Sets the package and extras when given, and a new task when started from outside an activity. */
    public static void prepareIntent(Context context, Intent intent, String packageName, Bundle extras) {
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context without NEW_TASK throws, so
            // services and the application get the flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
