package com.bytedance.novel.proguard;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ByteDance novel SDK's reader reports (obfuscated name {@code sa}): no network;
 * each report, tagged with the book type, is logged.
 */
public final class sa {
    private static String bookType;

    private sa() {
    }

    public static synchronized void a(Context context, pb dependency) {
        Log.i("sa", "reports for " + context.getPackageName());
    }

    public static synchronized void a(String type) {
        bookType = type;
    }

    public static synchronized void a(String event, int value) {
        report(event + " book_type=" + bookType + " value=" + value);
    }

    public static synchronized void b(String event, long since) {
        report(event + " book_type=" + bookType + " duration=" + (System.currentTimeMillis() - since));
    }

    private static void report(String report) {
        Log.i("sa", report);
    }
}
