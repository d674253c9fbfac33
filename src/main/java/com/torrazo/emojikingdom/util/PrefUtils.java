/*
 * Every read and write goes to the one private preferences file "config"; writes use apply, so
 * they land in memory at once and reach disk later.
 */
package com.torrazo.emojikingdom.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torrazo.emojikingdom.MyApplication;

/**
 * Reads and writes the app's shared preferences; needs MyApplication to be created first.
 */
public class PrefUtils {

    /**
     * Looked up again on each call rather than cached here; the system hands back the same
     * instance for the same name.
     */
    private static SharedPreferences prefs() {
        return MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }
}
