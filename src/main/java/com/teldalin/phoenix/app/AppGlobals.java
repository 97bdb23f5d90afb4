/*
 * Process-wide static state: activity classes registered at startup, the application context,
 * activity counts kept by MyApplication, and a weak reference to the last resumed activity.
 */
package com.teldalin.phoenix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public abstract class AppGlobals {

    public static Class<? extends Activity> mainActivity;
    public static Class<? extends Activity> loginActivity;
    public static Class<? extends Activity> newsDetailsActivity;
    public static Class<? extends Activity> webEmbActivity;
    public static int startedCount;
    public static int createdCount;
    public static Context context;
    private static WeakReference<Activity> currentActivity;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Starts the main activity only when fewer than two activities exist, e.g. a lone screen in a
     * fresh process has createdCount 1, and returns true.
     */
    public static boolean launchMainActivity(Activity activity) {
        if ((createdCount < 2) && (mainActivity != null)) {
            activity.startActivity(new Intent(activity, mainActivity));
            return true;
        }
        return false;
    }

}
