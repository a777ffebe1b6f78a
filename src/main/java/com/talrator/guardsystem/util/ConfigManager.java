package com.talrator.guardsystem.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings kept in one SharedPreferences file. init must run first (FunctionUtils.init does).
 */
public class ConfigManager {
    private static final String PREFS_NAME = "config";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public static void saveString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    /**
     * False when the key was never saved.
     */
    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * "" when the key was never saved.
     */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }
}
