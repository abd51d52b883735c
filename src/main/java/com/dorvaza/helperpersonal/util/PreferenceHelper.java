/*
 * Wraps one SharedPreferences file named helper_personal in static getters and setters; init must
 * be called before any of them, since they all use the static field it sets.
 */
package com.dorvaza.helperpersonal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, opened once on the application context given at start.
 */
public class PreferenceHelper {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("helper_personal", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply saves in the background, while the new value is readable at once through the
        // getters.
        preferences.edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key stored with a different type throws ClassCastException, as SharedPreferences
     * does.
     */
    public static int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
