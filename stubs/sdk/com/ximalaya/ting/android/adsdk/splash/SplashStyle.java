package com.ximalaya.ting.android.adsdk.splash;

import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's splash styles: the plain splash has only the half-screen style. */
public class SplashStyle {
    public static boolean isFullStyle(AdModel adModel) {
        return false;
    }
}
