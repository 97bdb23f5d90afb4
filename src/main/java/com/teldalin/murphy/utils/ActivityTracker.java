/*
 * Tracks the activities opened during a lock-screen session in a list of weak references held
 * inside one lifecycle callback, so the session can be torn down as a group. Creating or starting
 * a LockScreenActivity finishes the activities tracked before it. While the list is non-empty,
 * each new activity joins it and gets window flags to show over and dismiss the keyguard. When a
 * tracked activity stops while this app's task is on top, the previous activity may be relaunched.
 * When the app is not in front, every tracked activity is finished. None of this runs until
 * registerLifecycle is called with the Application.
 */
package com.teldalin.murphy.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.teldalin.murphy.ui.base.BaseActivity;
import com.teldalin.murphy.ui.screen.LockScreenActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTracker {
    /**
     * Looks only at the most recent running task and compares the package of its top activity with
     * this app's package. A null or empty task list counts as not in the foreground.
     */
    private static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName componentName = taskList.get(0).topActivity;
            return TextUtils.equals(componentName.getPackageName(), context.getPackageName());
        }
        return false;
    }


    public static void registerLifecycle(Application application) {

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Weak references keep the list from holding activities alive. The list belongs to
            // this one callback object, so each call to registerLifecycle gets its own separate
            // list and timestamp.
            private List<WeakReference<Activity>> activityStack;
            // Set when a tracked activity starts. onActivityStopped uses it to skip relaunching
            // when a stop comes within one second of a start.
            private long lastStartTime;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                boolean isScreenPage = activity instanceof LockScreenActivity;
                // Opening the lock screen first finishes everything left in the list, including
                // activities from an earlier session.
                if (isScreenPage){
                    finishActivities(activityStack, null);
                }
                // With an empty list, only a lock-screen activity starts tracking. For example,
                // opening the host app normally adds nothing.
                if (activityStack == null || activityStack.size() == 0) {
                    if (isScreenPage){
                        if (activityStack==null){
                            activityStack = new ArrayList<WeakReference<Activity>>();
                        }
                        activityStack.add(new WeakReference<Activity>(activity));
                    }
                } else {
                    // Once a session exists, every activity created after the lock screen joins it
                    // and is allowed to appear over the keyguard.
                    activityStack.add(new WeakReference<Activity>(activity));
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activityStack != null) {
                    WeakReference<Activity> ref;
                    for (int i = 0; i < activityStack.size(); i++) {
                        ref = activityStack.get(i);
                        // Compares by identity. Only the first match is removed, and the method
                        // returns at once, so the index shift caused by remove does no harm.
                        if (ref != null && activity == ref.get()) {
                            ref.clear();
                            activityStack.remove(ref);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {

                // A restarted lock screen finishes the other tracked activities but keeps itself,
                // because it is passed as the activity to exclude.
                if (activity instanceof LockScreenActivity) {
                    finishActivities(activityStack, activity);
                }
                if (activityStack != null && activityStack.size() > 0) {
                    WeakReference<Activity> ref;
                    // Scans from newest to oldest, and updates the timestamp only for activities
                    // that are in the list.
                    for (int i = activityStack.size() - 1; i >= 0; i--) {
                        ref = activityStack.get(i);
                        if (ref != null && ref.get() == activity) {
                            lastStartTime = System.currentTimeMillis();
                            return;
                        }
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (isAppInForeground(activity)) {

                    // BaseActivity subclasses never trigger the relaunch below.
                    if (!(activity instanceof BaseActivity)) {
                        // Stops soon after a start are treated as transitions. For example, a
                        // start at t=5000 and a stop at t=5600 give 600, which is not above 1000,
                        // so nothing is relaunched.
                        if (System.currentTimeMillis() - lastStartTime > 1000) {
                            // Needs at least two entries: the stopped activity must be the newest
                            // one, and the entry just before it is the one to bring back.
                            if (activityStack != null && activityStack.size() > 1) {
                                WeakReference<Activity> top = activityStack.get(activityStack.size() - 1);
                                if (top != null && top.get() == activity) {
                                    WeakReference<Activity> pre = activityStack.get(activityStack.size() - 2);
                                    // Relaunches only when the previous activity is still alive
                                    // and runs in a different task. It does this by starting a new
                                    // Intent for that activity's class from the stopped activity.
                                    if (pre != null && pre.get() != null && pre.get().getTaskId() != activity.getTaskId()) {
                                        Intent intent = new Intent(activity, pre.get().getClass());
                                        activity.startActivity(intent);
                                    }
                                }
                            }
                        }
                    }

                } else {
                    // The app left the foreground, so the whole tracked session is finished.
                    finishActivities(activityStack, null);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }
        });
    }


    /**
     * Finishes, clears and removes every entry except excludeActivity. For example, [A, L, B] with
     * L excluded: A is finished and removed, L is skipped, B is finished and removed, leaving [L].
     * A null or empty list does nothing.
     */
    private static void finishActivities(List<WeakReference<Activity>> activityStack, Activity excludeActivity) {

        if (activityStack != null && activityStack.size() > 0) {
            WeakReference<Activity> ref;
            for (int i = 0; i < activityStack.size(); i++) {
                ref = activityStack.get(i);
                if (ref != null) {
                    if (excludeActivity != null && excludeActivity == ref.get()) {
                        continue;
                    }
                    if (ref.get() != null) {
                        ref.get().finish();
                    }
                    ref.clear();
                }
                // Removes by reference, then steps i back so the entry that shifted into slot i is
                // not skipped. Null entries are removed the same way.
                activityStack.remove(ref);
                i--;
            }
        }
    }
}
