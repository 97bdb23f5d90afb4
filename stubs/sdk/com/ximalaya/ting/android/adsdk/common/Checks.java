package com.ximalaya.ting.android.adsdk.common;

/** Stand-in for the Ximalaya ad SDK's argument checks. */
public class Checks {
    public static void checkNotNull(Object object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
    }
}
