/*
 * Opens the preferences file named id in private mode on every call and reads or writes one typed
 * key. Each get returns def when the key is absent. Reading a key as a different type than the one
 * it was stored with throws ClassCastException.
 */
package com.teldalin.phoenix.prefs;

import android.content.Context;

public abstract class SharedPrefsHelper {
    public static String getString(Context context, String id, String key, String def) {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String id, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, without
        // reporting failure.
        context.getSharedPreferences(id, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String id, String key, long def) {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE).getLong(key, def);
    }

    public static void putLong(Context context, String id, String key, long value) {
        context.getSharedPreferences(id, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String id, String key, boolean def) {
        return context.getSharedPreferences(id, Context.MODE_PRIVATE).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String id, String key, boolean value) {
        context.getSharedPreferences(id, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
