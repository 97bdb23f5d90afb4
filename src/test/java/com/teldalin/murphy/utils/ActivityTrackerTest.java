/*
 * Tests ActivityTracker's lifecycle callbacks, registered on the application before each test.
 * Screens created while a LockScreenActivity exists must get the show-when-locked and
 * dismiss-keyguard flags. The whole lock-screen group must finish once another app is on top.
 * topTaskOf fakes the ActivityManager's running-task list, so the tracker sees the chosen package
 * on top when an activity stops.
 */
package com.teldalin.murphy.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.view.WindowManager;

import com.teldalin.murphy.ui.debug.DebugActivity;
import com.teldalin.murphy.ui.screen.LockScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityTrackerTest {

    /**
     * Both window flags together; the tests mask with them so that other window flags do not
     * affect the comparison.
     */
    private static final int OVER_LOCK = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registration must come before any activity is built, or the callbacks would not see its
        // lifecycle.
        ActivityTracker.registerLifecycle(app);
    }

    private void topTaskOf(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @Test
    public void onlyScreensOpenedFromTheLockScreenShowOverIt() {
        DebugActivity alone = Robolectric.buildActivity(DebugActivity.class).create().get();
        assertEquals(0, alone.getWindow().getAttributes().flags & OVER_LOCK);

        // The lock screen is only created, not resumed; its creation alone must make screens
        // created afterwards show over it.
        Robolectric.buildActivity(LockScreenActivity.class).create();
        DebugActivity over = Robolectric.buildActivity(DebugActivity.class).create().get();
        assertEquals(OVER_LOCK, over.getWindow().getAttributes().flags & OVER_LOCK);
    }

    @Test
    public void theLockScreenGroupFinishesWhenTheAppGoesToTheBackground() {
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class).setup();
        ActivityController<DebugActivity> over = Robolectric.buildActivity(DebugActivity.class).setup();

        topTaskOf(app.getPackageName());
        // While the app's own package is on top, stopping the lock screen must not finish it.
        lock.pause().stop();
        assertFalse(lock.get().isFinishing());

        topTaskOf("com.example.other");
        // With another package on top, stopping the last screen finishes both the lock screen and
        // the screen over it.
        over.pause().stop();
        assertTrue(lock.get().isFinishing());
        assertTrue(over.get().isFinishing());
    }
}
