/*
 * Writes info and warning messages to the platform log under one fixed tag, but only while
 * AppConstants.debugMode is true. Otherwise both calls do nothing.
 */
package com.teldalin.murphy.utils;

import android.util.Log;

import com.teldalin.murphy.config.AppConstants;

public class Logger {

    public static void logInfo(String logContent) {
        if (AppConstants.debugMode) {
            Log.i("MurphyNewsMobs", logContent);
        }
    }

    public static void logWarn(String logContent) {
        if (AppConstants.debugMode) {
            Log.w("MurphyNewsMobs", logContent);
        }
    }


}
