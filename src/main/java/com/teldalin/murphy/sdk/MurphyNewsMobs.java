package com.teldalin.murphy.sdk;

import android.app.Activity;
import android.app.Application;

/**
 * SDK 入口
 */
public class MurphyNewsMobs {

    private static NewsSdkConfig sdkConfig;

    public static void init(Application application, NewsSdkConfig config) {
        sdkConfig = config;
    }

    public static void checkLockPermission(Activity activity) {
    }
}
