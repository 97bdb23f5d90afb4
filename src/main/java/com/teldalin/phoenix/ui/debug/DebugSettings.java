/*
 * Stores the two debug network switches as booleans in the "debug_info" preference group through
 * SharedPrefsHelper; when nothing is stored, https reads as true and staging as false.
 */
package com.teldalin.phoenix.ui.debug;

import android.content.Context;

import com.teldalin.phoenix.prefs.SharedPrefsHelper;

public class DebugSettings {
    public static void setHttpsScheme(Context context, boolean isHttpsScheme) {
        SharedPrefsHelper.putBoolean(context, "debug_info", "isHttpsScheme", isHttpsScheme);
    }

    public static boolean isHttpsScheme(Context context) {
        return SharedPrefsHelper.getBoolean(context, "debug_info", "isHttpsScheme", true);
    }

    public static void setStageDomain(Context context, boolean isStageDomain) {
        SharedPrefsHelper.putBoolean(context, "debug_info", "isStageDomain", isStageDomain);
    }

    public static boolean isStageDomain(Context context) {
        return SharedPrefsHelper.getBoolean(context, "debug_info", "isStageDomain", false);
    }
}
