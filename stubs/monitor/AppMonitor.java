package monitor;

import android.content.Context;

/**
 * Stand-in for the app monitor SDK (not served): records that it was initialised, monitors nothing.
 */
public final class AppMonitor {
    private static final AppMonitor INSTANCE = new AppMonitor();
    public Context context;

    public static AppMonitor getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
