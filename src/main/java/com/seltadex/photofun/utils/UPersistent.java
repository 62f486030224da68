/*
 * Reads and writes single values in the default SharedPreferences, fetching them again on each
 * call.
 */
package com.seltadex.photofun.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Values kept across launches, in the app's default SharedPreferences. The setters take the value
 * before the key.
 */
public class UPersistent {

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return prefs(ctx).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context ctx, boolean value, String key) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        return prefs(ctx).getInt(key, defaultValue);
    }

    public static void setInt(Context ctx, int value, String key) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    private static SharedPreferences prefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }
}
