/*
 * Reads the override from a system property first and the environment second. When one is set,
 * apply rewrites absolute URLs onto the override base.
 */
package app.util;

/**
 * The one setting that points every server address of the app at this machine: the system property
 * {@code dofun.server} or the environment variable {@code DOFUN_SERVER} (e.g. {@code http://127.0.0.1:8089}).
 * When it is unset the code's own addresses stay. {@code dofun.server.key} / {@code DOFUN_SERVER_KEY}
 * gives the replacement server's own public key for the weather request cipher.
 */
public final class ServerOverride {

    private ServerOverride() {
    }

    /**
     * An empty property falls through to the environment, and an empty result from both counts as
     * unset, so callers get either a non-empty value or null.
     */
    private static String read(String property, String env) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) {
            value = System.getenv(env);
        }
        return value == null || value.isEmpty() ? null : value;
    }

    /** The replacement server's base address, or null when the setting is off. */
    public static String base() {
        // Read again on every call, not cached, so a property set at run time applies from the
        // next call of apply.
        return read("dofun.server", "DOFUN_SERVER");
    }

    /** The replacement server's public key (Base64), or null when the setting is off. */
    public static String cipherKey() {
        return read("dofun.server.key", "DOFUN_SERVER_KEY");
    }

    /** Swaps the scheme, host and port of {@code url} for the setting's; the path and query stay. */
    public static String apply(String url) {
        String base = base();
        if (base == null || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        // Looks for the first slash after the scheme separator, so the host and port are skipped;
        // if there is none, rest is empty.
        int path = url.indexOf('/', scheme + 3);
        String rest = path < 0 ? "" : url.substring(path);
        // For example, a base ending in a slash loses that slash, and a url whose path part is
        // /v1/x?q=1 yields the base followed by /v1/x?q=1.
        return (base.endsWith("/") ? base.substring(0, base.length() - 1) : base) + rest;
    }
}
