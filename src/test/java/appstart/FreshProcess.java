/*
 * Runs as a Robolectric environment plugin. Its onSetupApplicationState clears, by direct
 * assignment or by reflection, each static that the app start fills once per process, so the next
 * application initializes them again.
 */
package appstart;

import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.impl.universal.DefaultUpgradePopPolicy;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import app.util.UpgradeChecker;
import app.util2.AppUtils;
import com.quamedex.bases.ad.AdMgr;
import com.quamedex.dofunweather.ad.AdSingletons;
import app.velvalix.VelvaLixUtil;
import cache.DeviceIdCache;

/**
 * Robolectric starts a new application for each test in the same JVM, where a device starts a new
 * process: before each test's application is created, the process-wide state that the app start
 * sets once is cleared again (UpgradeManager refuses a second initialize; the cached application,
 * device id and VelvaLix receiver would belong to the previous test's application; AdMgr refuses a
 * second init; AndroidViewModelFactory keeps the application it was first asked with;
 * LocalBroadcastManager would still deliver to the previous test's view models; the upgrade
 * dialog pops once per process; the FileProvider keeps its roots per process; AdSingletons holds one AdMgr per process, whose
 * statistics file sits in the first application's cache).
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Private fields are reached through ReflectionHelpers, so a renamed field fails the
        // setup.
        ReflectionHelpers.setStaticField(UpgradeManager.class, "instance", null);
        AppUtils.application = null;
        AdMgr.application = null;
        AdMgr.currentActivity = null;
        DeviceIdCache.setUniqueId(null);
        VelvaLixUtil.velvaLixReceiver = null;
        VelvaLixUtil.application = null;
        ReflectionHelpers.setStaticField(androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager.class, "mInstance", null);
        // hasPopped back to false lets the upgrade dialog pop in the new test. The FileProvider
        // cache after it is emptied in place, so roots are read again from the new application.
        ReflectionHelpers.setStaticField(DefaultUpgradePopPolicy.class, "hasPopped", false);
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        UpgradeChecker.upgradeSession = null;
        // Kotlin's lazy keeps its state in the synchronized implementation's _value and
        // initializer fields. Setting _value back to the unset marker makes the next read run the
        // initializer again.
        Object ads = ReflectionHelpers.getStaticField(AdSingletons.class, "instance$delegate");
        ReflectionHelpers.setField(ads, "_value", kotlin.UNINITIALIZED_VALUE.INSTANCE);
        // A new initializer is needed because the lazy drops its initializer after the first run;
        // this one builds a fresh AdSingletons through its constructor.
        ReflectionHelpers.setField(ads, "initializer", (kotlin.jvm.functions.Function0<Object>) () -> ReflectionHelpers.callConstructor(AdSingletons.class));
    }
}
