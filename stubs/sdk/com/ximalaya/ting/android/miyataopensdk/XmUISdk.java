package com.ximalaya.ting.android.miyataopensdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the Ximalaya UI SDK's entry point (the SDK can't be had): keeps the
 * configuration it is given.
 */
public class XmUISdk {

    private static final XmUISdk INSTANCE = new XmUISdk();

    private Application application;
    private a config;

    public static XmUISdk getInstance() {
        return INSTANCE;
    }

    public void init(Application application, a config) {
        this.application = application;
        this.config = config;
    }

    public Context getAppContext() {
        return application;
    }

    public void startMain(Activity activity) {
    }
}
