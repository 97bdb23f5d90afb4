/*
 * Application entry point: stores the application context, sets constants through
 * AppInitializer.initConstants, and registers itself for activity lifecycle callbacks to keep the
 * counts in AppGlobals.
 */
package com.teldalin.phoenix.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        AppGlobals.context = getApplicationContext();
        // A push click may start PushOffActivity in a fresh process, before any splash.
        AppInitializer.initConstants(this);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // createdCount pairs each create with a destroy, giving the number of live activities that
        // AppGlobals.launchMainActivity checks.
        AppGlobals.createdCount++;
    }


    @Override
    public void onActivityStarted(Activity activity) {
        // startedCount rises on start and falls on stop, so it is zero when no activity is
        // started.
        AppGlobals.startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppGlobals.setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppGlobals.startedCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppGlobals.createdCount--;
    }

}
