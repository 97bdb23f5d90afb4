/*
 * Wraps SharedPrefsHelper with fixed keys, all stored in one preferences file named by
 * RESOURCE_ID. It holds a device id, two on/off flags, a daily reward string, and per-key
 * timestamps for daily expiry checks.
 */
package com.teldalin.phoenix.prefs;

import android.content.Context;

/**
 * 新闻应用的偏好设置
 */
public abstract class NewsPrefs {
    // 一天的毫秒数
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    // 偏好设置文件名
    private final static String RESOURCE_ID = "phoenix_news";
    // 设备唯一标识
    private final static String PREF_DEVICE_ID = "phoenixDeviceId";
    // 开屏
    private final static String PREF_SPLASH_ALERT = "splashAlert";
    // 下载壁纸
    private final static String PREF_DOWNLOAD_WALLPAPER = "downloadWallpaper";
    // 第一次每日奖励
    private final static String PREF_FIRST_EVERYDAY_REWARD = "firstEveryDayReward";

    /**
     * 设备唯一标识
     */
    public static void saveDeviceId(Context context, String deviceId) {
        SharedPrefsHelper.putString(context, RESOURCE_ID, PREF_DEVICE_ID, deviceId);
    }

    public static String getDeviceId(Context context) {
        return SharedPrefsHelper.getString(context, RESOURCE_ID, PREF_DEVICE_ID, "");
    }

    /**
     * bool true表示过期
     */
    public static boolean isExpired(Context context, String which) {
        // The caller chooses the key, which shares the file with the fixed keys and reads as 0
        // when never saved, so an unsaved key always counts as expired. ONE_DAY is 24*60*60*1000 =
        // 86,400,000 ms, and the test is strict: a time saved at T is still fresh at T+86,400,000
        // and expired at T+86,400,001.
        long last = SharedPrefsHelper.getLong(context, RESOURCE_ID, which, 0);
        long now = System.currentTimeMillis();
        return (now - last) > ONE_DAY;
    }

    /**
     * Pairs with isExpired, which compares the time stored under which against the current time.
     */
    public static void saveTime(Context context, String which, long time) {
        SharedPrefsHelper.putLong(context, RESOURCE_ID, which, time);
    }

    public static boolean getSplashAlert(Context context) {
        return SharedPrefsHelper.getBoolean(context, RESOURCE_ID, PREF_SPLASH_ALERT, false);
    }

    public static void setSplashAlert(Context context, boolean splashAlert) {
        SharedPrefsHelper.putBoolean(context, RESOURCE_ID, PREF_SPLASH_ALERT, splashAlert);
    }

    public static boolean getDownloadWallpaper(Context context) {
        return SharedPrefsHelper.getBoolean(context, RESOURCE_ID, PREF_DOWNLOAD_WALLPAPER, false);
    }

    public static void setDownloadWallpaper(Context context, boolean downloadWallpaper) {
        SharedPrefsHelper.putBoolean(context, RESOURCE_ID, PREF_DOWNLOAD_WALLPAPER, downloadWallpaper);
    }

    /**
     * Returns a fixed default string when nothing has been saved yet.
     */
    public static String getFirstEveryDayReward(Context context) {
        return SharedPrefsHelper.getString(context, RESOURCE_ID, PREF_FIRST_EVERYDAY_REWARD,"2022-01-01");
    }

    public static void setFirstEveryDayReward(Context context, String firstEveryDayReward) {
        SharedPrefsHelper.putString(context, RESOURCE_ID, PREF_FIRST_EVERYDAY_REWARD, firstEveryDayReward);
    }
}
