package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's common init (the served Umeng AARs don't run on the JVM: their classes
 * carry no stack map frames and fail verification, and push needs Umeng's channel libraries);
 * Umeng's analytics and push service can't be had. Logs the init under the tag "UMConfigure".
 */
public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init appKey=" + appKey + " channel=" + channel + " deviceType=" + deviceType);
    }
}
