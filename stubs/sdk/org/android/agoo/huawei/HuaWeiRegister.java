package org.android.agoo.huawei;

import android.app.Application;

/**
 * Stand-in for Umeng push's Huawei channel (a channel package beside Umeng push; Huawei's push service
 * can't be had): registers nothing, as messages come only through PushAgent.
 */
public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
