/*
 * Writes a value through each preferences helper and reads it back through another helper, or
 * straight from the base_sp file. A change to any helper's file name or mode therefore shows up as
 * a mismatch. Nothing is cleared between steps, because each key is distinct.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.quamedex.dofunweather.utils.PreferencesUtils;
import com.quamedex.messenger.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util2.PrefsUtils;
import app.util2.PrefsUtilsKt;

/** Keys written through one preferences helper are read through another: all share base_sp. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharedPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void helpersWriteAndReadTheSameFile() {
        // the upgrade check writes haveUpgrade through PrefsUtils; the upgrade helper reads it through SpUtils
        PrefsUtils.putSpBoolean(context, "haveUpgrade", true);
        // A boolean written by PrefsUtils is read by SpUtils with no default given, and must come
        // back true.
        assertTrue(SpUtils.getBoolean(context, "haveUpgrade"));
        // the device id is written with the putSpString extension and read back from base_sp
        PrefsUtilsKt.putSpString(context, "unique-id", "abc");
        // Read through the framework directly with MODE_PRIVATE, which proves the extension writes
        // to the base_sp file itself.
        assertEquals("abc", context.getSharedPreferences("base_sp", Context.MODE_PRIVATE).getString("unique-id", null));
        // the messenger's log switch
        PreferencesUtils.putBoolean(context, "LOG_ENABLE", true);
        // A third helper writes the flag that SpUtils reads, so all three share one file.
        assertTrue(SpUtils.getBoolean(context, "LOG_ENABLE"));
    }
}
