/*
 * Sets AppConfig.isEmulator from a library check combined with two device probes: no activity that
 * handles a dial intent, and no light sensor. The flag is written inside the library callback, so
 * it keeps its earlier value until that callback runs.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;

import com.teldalin.phoenix.app.AppConfig;

public class EmulatorChecker {

    public static void checkEmulator(Context context) {
        try {
            com.framgia.android.emulator.a.a(context).b(true).a(context.getPackageName()).a(true).a(new com.framgia.android.emulator.a.a_2() {
                @Override
                public void a(boolean result) {
                    // All three signals must hold, so a device that has a dialer or a light sensor
                    // is never flagged, whatever the library reports.
                    AppConfig.isEmulator = isDialerUnavailable(context) && isLightSensorMissing(context) && result;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isDialerUnavailable(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("tel:123456"));
        intent.setAction(Intent.ACTION_DIAL);
        // The tel: URI only lets the intent resolve; nothing is dialled, and only whether some
        // activity handles ACTION_DIAL matters.
        return intent.resolveActivity(context.getPackageManager()) == null;
    }

    private static Boolean isLightSensorMissing(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == null) {
            return true;
        } else {
            return false;
        }
    }
}
