/*
 * Wraps one private SharedPreferences file holding string values, reached through the application
 * context from AppConfig, so AppConfig.init must run before any call here.
 */
package com.zentelio.http.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentelio.http.config.AppConfig;

/**
 * The app's one preferences file: both AccountManagers keep their values here (they share TOKEN).
 */
public final class SPreferenceUtil {
    private static final String FILE = "app_profile";

    private SPreferenceUtil() {
    }

    private static SharedPreferences preferences() {
        // Looked up on every call rather than cached; the file name FILE is shared by all callers.
        return AppConfig.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void addCustomAppProfile(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static String getCustomAppProfile(String key) {
        // A key never written reads as "", so callers cannot tell an absent value from an empty
        // one.
        return preferences().getString(key, "");
    }

    public static void clearAppPreferences() {
        // Removes every key in the file, including the values both account managers keep; apply
        // writes to disk in the background.
        preferences().edit().clear().apply();
    }
}
