package com.teldalin.murphy.config;

/**
 * Set by MurphyNewsMobs from the SDK config: the feed is on when the config has a feed config, and
 * each ad platform's app id is the one its ad codes carry.
 */
public class AdSdkConfig {
    public static boolean newsFeedEnabled;
    public static boolean sogouEnabled;
    public static String gdtAppId;
    public static String toutiaoAppId;
    public static String kuaishouAppId;
}
