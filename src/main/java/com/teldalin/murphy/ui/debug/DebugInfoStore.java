/*
 * Reads and writes four debug strings in the preference store named "murphy_debug_info" through
 * PreferenceHelper, one key per value. Each setter overwrites its key; each getter returns "" when
 * the key was never written, which is the baseline DebugActivity shows and compares against.
 */
package com.teldalin.murphy.ui.debug;

import android.content.Context;

import com.teldalin.murphy.prefs.PreferenceHelper;

//调试信息存储
public class DebugInfoStore {

    public static void setAppDomain(Context context, String domain){
        PreferenceHelper.putString(context,"murphy_debug_info","appDomain",domain);
    }

    public static void setAppAppId(Context context, String appId){
        PreferenceHelper.putString(context,"murphy_debug_info","appAppId",appId);
    }

    public static void setAppSecret(Context context, String secret){
        PreferenceHelper.putString(context,"murphy_debug_info","appSecret",secret);
    }

    public static void setAppVersion(Context context, String version){
        PreferenceHelper.putString(context,"murphy_debug_info","appVersion",version);
    }

    public static String getAppDomain(Context context){
        return PreferenceHelper.getString(context,"murphy_debug_info","appDomain","");
    }

    public static String getAppAppId(Context context){
        return PreferenceHelper.getString(context,"murphy_debug_info","appAppId","");
    }

    public static String getAppSecret(Context context){
        return PreferenceHelper.getString(context,"murphy_debug_info","appSecret","");
    }

    public static String getAppVersion(Context context){
        return PreferenceHelper.getString(context,"murphy_debug_info","appVersion","");
    }
}
