/*
 * Reports the device's locale and language codes from the app context's configuration, decides
 * whether the device counts as mainland China, and converts Celsius strings to Fahrenheit.
 * isChinaRegion depends on getLocaleName and matches its exact language_country form against
 * zh_CN, together with an empty GMS version property.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.quamedex.bases.system.SystemProperties;
import app.util2.AppUtils;
import com.tencent.mars.xlog.DFLog;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.Locale;

/**
 * locale 相关工具
 */
public final class LocaleUtils {
    public static final int ZERO = 0;

    static {
        Charset.forName("US-ASCII");
        Charset.forName("UTF-8");
    }

    public static String getLocaleName() {
        Locale locale;
        // Above API 23, the first entry of the configuration's locale list is fetched by
        // reflection. Any failure there gives an empty string rather than an exception.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Context context = AppUtils.getContext();
            // 通过反射读取第一个 Locale
            try {
                Configuration configuration = context.getResources().getConfiguration();
                Method getLocales = Configuration.class.getDeclaredMethod("getLocales");
                getLocales.setAccessible(true);
                Object localeList = getLocales.invoke(configuration);

                Class cLocaleList = localeList.getClass();
                Method get = cLocaleList.getDeclaredMethod("get", int.class);
                get.setAccessible(true);
                locale = (Locale) get.invoke(localeList, 0);
            } catch (Exception e) {
                e.printStackTrace();
                locale = null;
            }
            // Language zh with country CN gives zh_CN. An empty country leaves a trailing
            // underscore, e.g. en_.
            return locale != null ? locale.getLanguage() + "_" + locale.getCountry() : "";
        } else {
            return AppUtils.getContext().getResources().getConfiguration().locale.toString();
        }
    }

    public static String getLanguageCode() {
        Locale defaultLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            defaultLocale = AppUtils.getContext().getResources().getConfiguration().getLocales().get(ZERO);
        } else {
            defaultLocale = AppUtils.getContext().getResources().getConfiguration().locale;
        }
        // 如果语言为中文，需要在语言后再拼接Locale的Country
        if (TextUtils.equals(defaultLocale.getLanguage(), "zh")) {
            return defaultLocale.getLanguage() + "_" + defaultLocale.getCountry().toLowerCase();
        } else {
            return defaultLocale.getLanguage();

        }

    }

    /**
     * 是否是中国大陆区域
     *
     * @return true: 中国大陆，false:非中国大陆
     */
    public static boolean isChinaRegion() {
        boolean isChinaRegion = false;
        String gmsVersion = SystemProperties.get("ro.com.google.gmsversion");
        String language = LocaleUtils.getLocaleName();
        DFLog.d("Util", "gmsVersion %s language %s", gmsVersion, language);
        // Both conditions must hold, so a non-empty GMS version property rules out mainland China
        // whatever the language.
        if (TextUtils.isEmpty(gmsVersion) && "zh_CN".equals(language)) {
            isChinaRegion = true;
        }
        return isChinaRegion;
    }

    /**
     * 摄氏度转换成华氏度
     *
     * @param value 需要转换数值
     * @return 华氏度
     */
    public static String toFahrenheit(String value) {
        // Empty input and the literal text null are returned unchanged, as is anything that fails
        // to parse.
        if (TextUtils.isEmpty(value) || "null".equals(value)) {
            return value;
        }

        try {
            // Uses double arithmetic and truncates toward zero: 37.5 gives 99.5, which is returned
            // as 99.
            return (int) (Double.parseDouble(value) * (9.0d / 5.0d) + 32) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
