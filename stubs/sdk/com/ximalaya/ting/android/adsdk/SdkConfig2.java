package com.ximalaya.ting.android.adsdk;

/** Stand-in for the Ximalaya ad SDK's settings: the app id given to the networks; a release build. */
public class SdkConfig2 {
    public String appId = "";

    public boolean isDebug() {
        return false;
    }

    public static class Holder {
        private static final SdkConfig2 INSTANCE = new SdkConfig2();

        public static SdkConfig2 getInstance() {
            return INSTANCE;
        }
    }
}
