/*
 * Builds the crash-reporting components from one app context: the database-backed crash store, the
 * report controller, the native crash handler and the crash monitor. They share the strategy
 * manager and the app-info object. The native handler and the monitor are process-wide singletons
 * made on first construction and reused by any later manager. getInstance returns whatever the
 * static instance field holds.
 */
package crash.core;

import android.content.Context;

import com.tencent.bugly.crashreport.crash.jni.NativeCrashHandler;

import appinfo.AppInfoManager;
import common.ConfigManager;
import common.ConfigProvider;
import common.CrashOptions;
import common.CrashUtils;
import common.DatabaseManager;
import monitor.CrashMonitor;
import strategy.StrategyManager;

public final class CrashReportManager {

    /**
     * Static, so each new manager overwrites the value seen by all code.
     */
    public static int moduleId;
    public static CrashReportManager instance;
    public final CrashDbHandler crashStore;
    public final Context context;

    public final CrashReportController controller;

    public final CrashMonitor crashMonitor;

    public final NativeCrashHandler nativeCrashHandler;

    /**
     * 31 is binary 11111, so bits 0 to 4 are set; isFlagSet tests the value 16 (bit 4), which is
     * true for the default.
     */
    public int flags = 31;

    public StrategyManager strategyManager;

    public final boolean isFlagSet() {
        return (this.flags & 16) > 0;
    }

    /**
     * Reads the static field while holding the class monitor.
     */
    public static synchronized CrashReportManager getInstance() {
        CrashReportManager current;
        synchronized (CrashReportManager.class) {
            current = instance;
        }
        return current;
    }

    public CrashReportManager(int i, Context context, CrashOptions crashOptions, boolean z, ConfigProvider configProvider, String str) {
        moduleId = i;
        this.context = CrashUtils.getAppContext(context);
        StrategyManager strategyManager = StrategyManager.get();
        this.strategyManager = strategyManager;
        ConfigManager configManager = ConfigManager.get();
        DatabaseManager.getInstance();
        this.crashStore = new CrashDbHandler(i, this.context, configManager, strategyManager, null);
        AppInfoManager create = AppInfoManager.create(this.context);
        this.controller = new CrashReportController(this.context, this.crashStore, this.strategyManager, create);
        NativeCrashHandler nativeCrashHandler;
        // Locking on the handler class means only one handler is created. Later managers reuse it,
        // and their crashOptions and boolean argument do not reach it.
        synchronized (NativeCrashHandler.class) {
            if (NativeCrashHandler.k == null) {
                NativeCrashHandler.k = new NativeCrashHandler(this.context, create, this.crashStore, crashOptions, z, null);
            }
            nativeCrashHandler = NativeCrashHandler.k;
        }
        this.nativeCrashHandler = nativeCrashHandler;
        // App info gets a link to the same native handler that the manager holds.
        create.nativeHandler = this.nativeCrashHandler;
        // This check is made without a lock; the first monitor stored is reused from then on.
        if (CrashMonitor.instance == null) {
            CrashMonitor.instance = new CrashMonitor(this.context, create, crashOptions, this.crashStore);
        }
        this.crashMonitor = CrashMonitor.instance;
    }
}
