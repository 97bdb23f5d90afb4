package com.ximalaya.ting.android.adsdk.base.log;

import android.util.Log;

/** Stand-in for the Ximalaya ad SDK's logger. */
public class Logger {
    public static boolean enabled = true;

    public static void log(String message) {
        if (enabled) {
            Log.d("XmAdSdk", message);
        }
    }
}
