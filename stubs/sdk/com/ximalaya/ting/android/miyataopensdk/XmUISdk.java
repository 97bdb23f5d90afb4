package com.ximalaya.ting.android.miyataopensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageConfigModel;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.ActivityTracker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Ximalaya UI SDK's entry point (the SDK can't be had): keeps the configuration,
 * tracks the activities and attaches SoundPlayManager to the player; startMain opens the SDK's
 * MainActivity with its home page.
 */
public class XmUISdk {

    private static final XmUISdk INSTANCE = new XmUISdk();
    private static HomePageConfigModel configModel;

    private Application application;
    private a config;
    private final Map<String, String> trackCommonExt = new ConcurrentHashMap<>();

    public static XmUISdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, a config) {
        this.application = application;
        this.config = config;
        application.registerActivityLifecycleCallbacks(ActivityTracker.INSTANCE);
        SoundPlayManager.getInstance().attach();
    }

    public Context getAppContext() {
        return application;
    }

    public void startMain(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    /** Properties sent with every trace event (page and app titles). */
    public Map<String, String> getTrackCommonExt() {
        return trackCommonExt;
    }

    public static void setConfigModel(HomePageConfigModel model) {
        configModel = model;
    }

    public static HomePageConfigModel getConfigModel() {
        return configModel;
    }
}
