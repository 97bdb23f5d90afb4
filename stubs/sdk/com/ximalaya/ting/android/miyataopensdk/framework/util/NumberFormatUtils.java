package com.ximalaya.ting.android.miyataopensdk.framework.util;

import java.util.Locale;

/** Stand-in for the Ximalaya UI SDK's count formatter: 12345 gives "1.2万", a hundred million and more in "亿". */
public class NumberFormatUtils {
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        if (count < 100000000) {
            return String.format(Locale.US, "%.1f万", count / 10000.0);
        }
        return String.format(Locale.US, "%.1f亿", count / 100000000.0);
    }
}
