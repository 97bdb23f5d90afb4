package com.framgia.android.emulator;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Stand-in for the emulator detector library, under the obfuscated names the app calls:
 * a.a(Context) starts a check; b(boolean) turns the telephony check on; a(String) names a package
 * (accepted; the checks below decide); a(boolean) logs the values checked; a(a_2) runs the check
 * and calls back with its result. It looks for the marks an emulator leaves in android.os.Build
 * and, with the telephony check on, for the operator name "Android".
 */
public class a {
    public interface a_2 {
        void a(boolean isEmulator);
    }

    private final Context context;
    private boolean checkTelephony;
    private boolean debug;

    private a(Context context) {
        this.context = context;
    }

    public static a a(Context context) {
        return new a(context);
    }

    public a b(boolean checkTelephony) {
        this.checkTelephony = checkTelephony;
        return this;
    }

    public a a(String packageName) {
        return this;
    }

    public a a(boolean debug) {
        this.debug = debug;
        return this;
    }

    public void a(a_2 listener) {
        boolean build = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "sdk".equals(Build.PRODUCT)
                || "google_sdk".equals(Build.PRODUCT)
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        String operator = null;
        if (checkTelephony) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            operator = telephony == null ? null : telephony.getNetworkOperatorName();
        }
        if (debug) {
            Log.d("EmulatorDetector", Build.FINGERPRINT + " " + Build.MODEL + " " + Build.MANUFACTURER + " " + Build.BRAND
                    + " " + Build.DEVICE + " " + Build.PRODUCT + " " + Build.HARDWARE + " operator=" + operator);
        }
        listener.a(build || "Android".equalsIgnoreCase(operator));
    }
}
