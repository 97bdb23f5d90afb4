/*
 * Time helpers: the start of the current day in the default time zone, a seconds count as mm:ss or
 * hh:mm:ss, and a Chinese relative-time label for a past timestamp.
 */
package com.teldalin.phoenix.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtils {

    /**
     * 获取当天起始时间（00:00:00）
     */
    public static long getTodayStartMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * 格式化时长（秒）
     */
    public static String formatDuration(long second){
        // Zero and negative durations both give 00:00.
        if (second <= 0){
            return "00:00";
        }

        // For example, 125 s gives 2 min, so 02:05; 3725 s gives 62 min, so 1 h 2 min 5 s and
        // 01:02:05. Hours above 99 print with more digits.
        int min = (int) (second / 60);
        if (min < 60) {//如果时间不到1小时
            second = second % 60;
            return String.format(Locale.ROOT, "%02d:%02d", min, second);
        } else {//如果时间超过1小时
            int hour = min / 60;
            min = min % 60;
            second = second % 60;
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hour, min, second);
        }
    }

    /**
     * 格式化时间
     */
    public static String formatTimeAgo(long addTimeMills) {

        long now = System.currentTimeMillis();

        long interval = now - addTimeMills;

        long hours = interval / (1000 * 60 * 60);

        // Under 30 minutes is 刚刚, 30 to 59 minutes prints the minutes, 1 to 23 hours prints the
        // hours, and 24 hours or more is always 一天前. A timestamp in the future gives a negative
        // interval and also falls into 刚刚.
        if (hours < 1) {
            long minutes = interval / (1000 * 60);

            if (minutes < 30) {
                return "刚刚";
            } else {
                return minutes + "分钟前";
            }
        } else if (hours < 24) {
            return hours + "小时前";
        } else {
            return "一天前";
        }
    }


}
