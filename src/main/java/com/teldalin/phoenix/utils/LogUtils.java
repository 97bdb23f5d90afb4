/*
 * Logs at info level only when level is at least Log.DEBUG; level starts at 0, so nothing is
 * logged by default.
 */
package com.teldalin.phoenix.utils;

import android.util.Log;

/**
 * Log相关工具类
 */
public class LogUtils {

    /**
     * log日志等级
     */
    public static int level;

    /**
     * Log.i
     */
    public static void i(String tag, String msg) {
        if (level >= Log.DEBUG) {
            Log.i(tag, msg);
        }
    }
}
