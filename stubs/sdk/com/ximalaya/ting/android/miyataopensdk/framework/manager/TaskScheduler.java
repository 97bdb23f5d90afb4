package com.ximalaya.ting.android.miyataopensdk.framework.manager;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Ximalaya UI SDK's scheduler: runs on the main thread after a delay. */
public class TaskScheduler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void postDelayed(Runnable runnable, long delayMs) {
        MAIN.postDelayed(runnable, delayMs);
    }
}
