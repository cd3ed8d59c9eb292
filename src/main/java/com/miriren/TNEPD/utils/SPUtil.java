/*
 * Static helpers that read and write typed values in one private preference file, "neeonApp",
 * which is looked up again through the given Context on every call. Getters return the caller's
 * default when the key is absent. String, boolean and int writes use commit, while putLong uses
 * apply.
 */
package com.miriren.TNEPD.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p/>
 * SharePreferenceUtil
 */
public class SPUtil {
    public static final String KEY_FIRST_USE = "isFirstUse";

    public static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences("neeonApp", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Passes null as the default, so a missing key yields null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return getSharedPreference(context).getString(key, def);
    }

    public static void putBoolean(Context context, String key, Boolean value) {
        // commit() writes to disk on the calling thread before returning, and its success flag is
        // dropped.
        getSharedPreference(context).edit().putBoolean(key, value).commit();
    }

    /**
     * def is unboxed for the platform call, so a null default throws NullPointerException.
     */
    public static Boolean getBoolean(Context context, String key, Boolean def) {
        return getSharedPreference(context).getBoolean(key, def);
    }

    public static void putString(Context context, String key, String value) {
        getSharedPreference(context).edit().putString(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        getSharedPreference(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int def) {
        return getSharedPreference(context).getInt(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so the
        // caller never learns whether the write failed.
        getSharedPreference(context).edit().putLong(key, value).apply();
    }

    public static Long getLong(Context context, String key, long def) {
        return getSharedPreference(context).getLong(key, def);
    }
}
