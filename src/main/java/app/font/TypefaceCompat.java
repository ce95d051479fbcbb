/*
 * Holds shared support types and static caches for typeface loading. It provides a callback base
 * class that delivers results on a chosen handler, a key type that pairs Resources with a Theme,
 * and a snapshot of a color state list together with its configuration. The cache map keys on
 * ResourcesThemeKey and maps to SparseArray of snapshots, and cacheLock is a plain object that can
 * serve as the monitor around it.
 */
package app.font;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.Objects;
import java.util.WeakHashMap;

public final class TypefaceCompat {

    /**
     * Callback for the asynchronous font loading.
     */
    public abstract static class FontCallback {
        /**
         * A null handler means the main thread; a new Handler bound to the main Looper is created
         * on each such call.
         */
        public static Handler resolveHandler(Handler handler) {
            return (handler == null) ? new Handler(Looper.getMainLooper()) : handler;
        }

        public final void postFailed(final int reason, Handler handler) {
            resolveHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    Objects.requireNonNull(FontCallback.this);
                }
            });
        }

        /**
         * The result is posted rather than delivered directly, so onFontRetrieved runs later on
         * the handler's thread, even when this is called from that same thread.
         */
        public final void postResult(final Typeface typeface, Handler handler) {
            resolveHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    onFontRetrieved(typeface);
                }
            });
        }

        /**
         * Called then the font request is completed
         * @param typeface  Typeface that will be used for text rendering
         */
        public abstract void onFontRetrieved(Typeface typeface);
    }

    /**
     * Gives each thread its own TypedValue, so threads never share this scratch object.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
    /**
     * WeakHashMap drops an entry once its key is no longer strongly reachable; it is not
     * synchronized, so concurrent access needs outside locking such as on cacheLock.
     */
    public static final WeakHashMap<ResourcesThemeKey, SparseArray<ResourcesSnapshot>>
            resourcesTypefaceCache = new WeakHashMap<>(0);
    public static final Object cacheLock = new Object();

    public static final class ResourcesThemeKey {

        public final Resources resources;
        public final Resources.Theme theme;
        public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
            this.resources = resources;
            this.theme = theme;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ResourcesThemeKey that = (ResourcesThemeKey) o;

            // resources must be non-null or equals throws NullPointerException; theme may be null,
            // and two null themes count as equal. hashCode hashes the same two fields, so equal
            // keys share a hash.
            if (!resources.equals(that.resources)) return false;
            return Objects.equals(theme, that.theme);
        }

        @Override
        public int hashCode() {
            return Objects.hash(resources, theme);
        }
    }

    public static class ResourcesSnapshot {

        public final ColorStateList colorStateList;
        public final Configuration configuration;

        public ResourcesSnapshot(ColorStateList colorStateList, Configuration configuration) {
            this.colorStateList = colorStateList;
            this.configuration = configuration;
        }
    }
}
