/*
 * Checks the lock-screen path end to end. The app is set up against the shared stub backend, and a
 * screen-off broadcast must start LockScreenActivity in a new task. The built lock screen must
 * then show over the keyguard, list the backend's news on its first page and request the ZhiHu
 * card with the lock-screen config's id.
 */
package com.teldalin.murphy.ui.screen;

import android.app.Application;
import android.content.Intent;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.teldalin.murphy.MurphyTests;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.phoenix.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @Test
    public void screenOffStartsTheLockScreenWithTheBackendsNews() throws Exception {
        StubBackend backend = StubBackend.shared();
        Application app = TestBackend.startApp();
        // The SDK's config file is awaited separately, since the awaitSetup call in startApp
        // checks only the app's own saved files.
        TestBackend.await(() -> new File(app.getFilesDir(), "murphy_news/config/murphy_config.json").isFile());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling delivers the broadcast to its registered receiver on the main looper.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), next.getComponent().getClassName());
        // An activity started from an Application context needs FLAG_ACTIVITY_NEW_TASK.
        assertNotEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, next).setup().get();
        // The lock screen's own window must carry show-when-locked.
        assertNotEquals(0, lock.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        ViewPager pager = lock.findViewById(ResourceUtils.getId(app, "murphy_news_pager"));
        TestBackend.await(() -> pager.getChildCount() > 0
                && MurphyTests.findText(pager.getChildAt(0), "城市绿道全线贯通，周末骑行人数创新高") != null);
        // The "问答" page beside it takes the lock screen's config: its ZhiHu card.
        TestBackend.await(() -> backend.received("/zhihu/v1/card").stream()
                .anyMatch(request -> "zh-lock-01".equals(request.query.get("id"))));
    }
}
