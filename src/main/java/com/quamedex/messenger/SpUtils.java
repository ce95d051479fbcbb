package com.quamedex.messenger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <通用SharedPreferences工具>
 * sp工具
 */
public class SpUtils {
    /**
     * Throws so the class cannot be instantiated, even through reflection; every member is static.
     */
    private SpUtils() {
        throw new AssertionError();
    }

    /**
     * Not final: reassigning it redirects every method without a fileName parameter, and values
     * written under the old name stay in the old file.
     */
    public static String spFileName = "base_sp";

    /**
     * 存储字符串
     * @param context context
     * @param key key
     * @param value 字符串
     */
    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // following get already sees the new value.
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        // A null value removes the key, so a later getString returns the default.
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 清除存储文件的数据
     * @param context context
     */
    public static void clear(Context context){
        // Clears only the default file; files written through putStringInFile are left as they
        // are.
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.apply();
    }

    /**
     * 获取文件key对应的字符串
     * @param context context
     * @param key key
     * @return 字符串
     */
    public static String getString(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    /**
     * 获取文件key对应的字符串，不存在返回默认值
     * @param context context
     * @param key key
     * @param defValue 默认值
     * @return 字符串
     */
    public static String getStringOrDefault(Context context, String key, String defValue) {
        // If the key holds a value of another type, getString throws ClassCastException instead of
        // returning defValue.
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * 存储字符串
     * @param context context
     * @param fileName 文件名
     * @param key key
     * @param value 字符串
     */
    public static void putStringInFile(Context context, String fileName, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 获取文件key对应的字符串，不存在返回默认值
     * @param context context
     * @param fileName 文件名
     * @param key key
     * @param defValue 默认值
     * @return 字符串
     */
    public static String getStringInFile(Context context, String fileName, String key, String defValue) {
        // fileName selects a separate preferences file, independent of spFileName.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * 存储int
     * @param context context
     * @param key key
     * @param value int
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * 获取int，不存在返回-1
     * @param context context
     * @param key key
     * @return int
     */
    public static int getInt(Context context, String key) {
        // A stored -1 cannot be told apart from a missing key; use getIntOrDefault with another
        // default when -1 is a valid value.
        return getIntOrDefault(context, key, -1);
    }

    /**
     * 获取int，不存在返回默认值
     * @param context context
     * @param key key
     * @param defValue 默认值
     * @return int
     */
    public static int getIntOrDefault(Context context, String key, int defValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    /**
     * 存储long
     * @param context context
     * @param key key
     * @param value long
     * @return 存储的值
     */
    public static long putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
        // Returns the argument, not a read-back, so a caller can store and use the value in one
        // expression.
        return value;
    }

    /**
     * 获取long，不存在返回-1
     * @param context context
     * @param key key
     * @return long
     */
    public static long getLong(Context context, String key) {
        return getLongOrDefault(context, key, -1l);
    }

    /**
     * 获取long，不存在返回默认值
     * @param context context
     * @param key key
     * @param defValue 默认值
     * @return long
     */
    public static long getLongOrDefault(Context context, String key, long defValue){
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    /**
     * 存储float
     * @param context context
     * @param key key
     * @param value float
     */
    public static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    /**
     * 获取float，不存在返回-1
     * @param context context
     * @param key key
     * @return float
     */
    public static float getFloat(Context context, String key) {
        return getFloatOrDefault(context, key, -1f);
    }

    /**
     * 获取float，不存在返回默认值
     * @param context context
     * @param key key
     * @param defValue 默认值
     * @return float
     */
    public static float getFloatOrDefault(Context context, String key, float defValue){
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    /**
     * 存储boolean
     * @param context context
     * @param key key
     * @param value boolean
     */
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * 获取boolean，不存在返回false
     * @param context context
     * @param key key
     * @return boolean
     */
    public static boolean getBoolean(Context context, String key) {
        // A stored false and a missing key give the same result here.
        return getBooleanOrDefault(context, key, false);
    }

    /**
     * 获取boolean，不存在返回默认值
     * @param context context
     * @param key key
     * @param defValue 默认值
     * @return boolean
     */
    public static boolean getBooleanOrDefault(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(spFileName, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}
