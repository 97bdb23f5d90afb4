/*
 * Holds four public static id strings, each null until assigned.
 */
package com.teldalin.phoenix.constants;

public abstract class AppKeys {

    public static String gdtAppId;
    public static String openAdAppId;
    public static String baiduAppId;
    public static String wangXinAppId;
}
