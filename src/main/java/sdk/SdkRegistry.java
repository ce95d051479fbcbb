/*
 * Holds one process-wide Settings object, reached through Holder.INSTANCE and created when Holder
 * is first used; its four fields stay null until something assigns them.
 */
package sdk;

/**
 * Settings that a host hands to the SDK code (log handler, system event options, TwUtil helper
 * factory). This app hands in none, so each stays null.
 */
public final class SdkRegistry {
    public final Settings settings = new Settings();
    /**
     * config and options are the same object as settings, not copies.
     */
    public final Settings config = settings;
    public final Settings options = settings;

    private SdkRegistry() {
    }

    public static final class Holder {
        public static final SdkRegistry INSTANCE = new SdkRegistry();
    }

    public static final class Settings {
        public Object logHandler;
        public Object eventOpt;
        public Object systemEventOpt;
        public Object twUtilHelperFactory;
    }
}
