/*
 * Static runtime settings shared across the app. The class is abstract and holds only static
 * fields, so it is used without instances; strings and arrays stay null and booleans false until
 * they are set.
 */
package com.teldalin.phoenix.app;

/**
 * 应用运行时配置，由 AppInitializer 和各模块填写
 */
public abstract class AppConfig {

    public static String channelName;
    public static String channelId;
    public static boolean newDay;
    // 应用私有目录，FileUtils 在其下的 /yueke 中读写
    public static String rootDir;
    public static String cacheDir;
    public static String[] extraKeys;
    public static String[] extraValues;
    public static String platformCode;

    public static String deviceId;
    public static String deviceType;
    public static String deviceModel;
    public static String osType;
    public static String osVersion;
    public static String appVersion;
    public static boolean isEmulator;

    public static String userId;

    // 下标0为主域名，1为备用域名
    public static String[] appIds;
    /**
     * Indexed like appIds.
     */
    public static String[] appKeys;

    // 下一次下载或设置壁纸前先播放激励视频
    public static boolean skipNextAd;
}
