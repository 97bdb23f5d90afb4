package com.framgia.android.emulator;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the emulator detector that utils/EmulatorChecker calls: a.a(Context) starts a
 * check, the other builder calls are accepted, and a(a_2) calls back with whether android.os.Build
 * shows the marks an emulator leaves.
 */
public class a {
    public interface a_2 {
        void a(boolean isEmulator);
    }

    public static a a(Context context) {
        return new a();
    }

    public a b(boolean value) {
        return this;
    }

    public a a(String value) {
        return this;
    }

    public a a(boolean value) {
        return this;
    }

    public void a(a_2 listener) {
        listener.a(Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("SDK built for")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu"));
    }
}
