package com.bytedance.novel.proguard;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ByteDance novel SDK's reader reports (obfuscated name {@code sa}): no network;
 * each report is kept in memory, tagged with the book type, and logged.
 */
public final class sa {
    private static final List<String> reports = new ArrayList<>();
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

    /** The reports kept so far, oldest first. */
    public static synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    private static void report(String report) {
        reports.add(report);
        Log.i("sa", report);
    }
}
