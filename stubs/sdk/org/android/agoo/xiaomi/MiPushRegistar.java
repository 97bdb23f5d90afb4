package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Stand-in for Umeng push's Xiaomi channel (a channel package beside Umeng push; Xiaomi's push service
 * can't be had): registers nothing, as messages come only through PushAgent.
 */
public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey) {
    }
}
