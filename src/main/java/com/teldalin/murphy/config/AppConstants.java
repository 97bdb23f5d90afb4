package com.teldalin.murphy.config;

/**
 * Values set once by MurphyNewsMobs.init.
 */
public class AppConstants {
    public static boolean debugMode;
    /**
     * The host app's package name.
     */
    public static String productId;
    /**
     * The app id the host app was given.
     */
    public static String partnerId;
    /**
     * The device's Android id.
     */
    public static String aid;
    /**
     * A random id kept for this install.
     */
    public static String uid;
}
