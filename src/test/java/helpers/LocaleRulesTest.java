/*
 * Checks the locale helper's static methods under Robolectric, with the locale set for each test
 * through resource qualifiers.
 */
package helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.util.LocaleUtils;

/** The °F display and the locale names the weather query and the server choice rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocaleRulesTest {

    @Test
    public void fahrenheitTruncatesAndPassesNonNumbersThrough() {
        // 36.6 × 9/5 + 32 = 97.88, cut to 97; −18 gives −0.4, cut toward zero to 0. Strings that
        // are not numbers, such as "null" and "--", come back unchanged.
        assertEquals("97", LocaleUtils.toFahrenheit("36.6"));
        assertEquals("0", LocaleUtils.toFahrenheit("-18"));
        assertEquals("null", LocaleUtils.toFahrenheit("null"));
        assertEquals("--", LocaleUtils.toFahrenheit("--"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void mainlandChineseLocale() {
        assertEquals("zh_CN", LocaleUtils.getLocaleName());
        // The language code is lowercase even though the locale name keeps the region in upper
        // case.
        assertEquals("zh_cn", LocaleUtils.getLanguageCode());
        assertTrue(LocaleUtils.isChinaRegion());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void otherLocale() {
        // For a locale outside the Chinese region the language code is the bare language, with no
        // region part.
        assertEquals("en", LocaleUtils.getLanguageCode());
        assertFalse(LocaleUtils.isChinaRegion());
    }
}
