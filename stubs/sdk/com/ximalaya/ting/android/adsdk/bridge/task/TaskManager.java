package com.ximalaya.ting.android.adsdk.bridge.task;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the Ximalaya ad SDK's task runner: work on the main thread, first or after a delay. */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public void runMaxPriority(Runnable runnable) {
        main.postAtFrontOfQueue(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long delayMs) {
        main.postDelayed(runnable, delayMs);
    }

    public void removeUiThread(Runnable runnable) {
        main.removeCallbacks(runnable);
    }
}
