/*
 * Robolectric tests of the launch path through SplashActivity and of tab handling in
 * MainNewActivity. setUp gets the stub backend and grants the application a set of runtime
 * permissions before any activity is built. launchAnswering builds the splash and clicks one
 * button in the latest dialog. It then waits for setup with TestBackend.awaitSetup, runs 1500 ms
 * of main-looper time and returns the intent the finishing splash started. The later tests call
 * TestBackend.startApp, build MainNewActivity directly and switch bottom tabs with switchTab. They
 * check that the container keeps one fragment per visited tab with exactly one shown, across
 * recreation and across a detach and attach.
 */
package com.teldalin.phoenix.ui.splash;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
import com.teldalin.phoenix.anew.ui.center.CenterNewFragment;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.anew.ui.main.MainNewsFragment;
import com.teldalin.phoenix.anew.ui.wallpaper.WallpaperFragment;
import com.teldalin.phoenix.app.AppGlobals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        app = RuntimeEnvironment.getApplication();
        // Granted before any activity exists, so permission checks made during the splash already
        // find them granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER);
    }

    /** Answers the privacy dialog and returns what the splash starts once setup has finished. */
    private Intent launchAnswering(int button) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog the splash showed during setup must be the latest one; the button id picks
        // agree or refuse.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Setup runs after the answer and may finish off the main thread, so it is awaited before
        // the clock is advanced.
        TestBackend.awaitSetup(app);
        // Runs 1500 ms of posted main-looper work, so anything the splash schedules within that
        // delay, such as the move to the next screen, runs before isFinishing is checked.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void consentLeadsToTheMainScreenWithTheBackendsChannels() throws Exception {
        Intent next = launchAnswering(R.id.agree_privacy_btn);
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());

        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class, next).setup().get();
        SlidingTabLayout channels = main.findViewById(R.id.page_tab_layout);
        // The backend lists five news channels; the shipped default lists three.
        assertEquals(5, channels.getTabCount());
        assertEquals("财经", channels.getTitleView(4).getText().toString());
        // The bottom bar of the main screen has five feature tabs.
        assertEquals(5, ((CommonTabLayout) main.findViewById(R.id.features_layout)).getTabCount());
    }

    @Test
    public void refusingConsentStillInitialisesAndOpensTheMainScreen() throws Exception {
        Intent next = launchAnswering(R.id.refuse_privacy_btn);
        // Refusing still sets AppGlobals.mainActivity to MainNewActivity, which shows that
        // initialisation ran as it does after consent.
        assertEquals(MainNewActivity.class, AppGlobals.mainActivity);
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPauseDuringTheSplashStillOpensTheMainScreenOnce() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse_privacy_btn).performClick();
        TestBackend.awaitSetup(app);
        // The pause and resume come after setup but before the delayed step runs, which is the
        // case where a second start of the main screen could be queued.
        controller.pause().resume();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(controller.get().isFinishing());
        assertEquals(MainNewActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the intent it returns, so a second call gives null only
        // if just one start was recorded.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aLaunchBroughtToFrontOnlyFinishes() {
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch that brought an existing task forward
        // rather than starting the app.
        Intent intent = new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        // No privacy dialog is shown for such a launch.
        assertNull(ShadowDialog.getLatestDialog());
        // Even 2000 ms of looper time, more than the 1500 ms used above, starts nothing.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aTabSwitchShowsOneFragmentAndTheNovelTabReturnsToNews() throws Exception {
        TestBackend.startApp();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.features_layout);

        // Tab index 3 shows the wallpaper fragment; exactly one container fragment may be
        // unhidden, and it must be that one.
        main.switchTab(3, true);
        ShadowLooper.idleMainLooper();
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container && !fragment.isHidden()) {
                shown++;
                assertTrue(fragment instanceof WallpaperFragment);
            }
        }
        assertEquals(1, shown);

        // Tab index 2 starts the SDK's main screen instead of showing a fragment, then puts the
        // bar back on tab 0 with only the news fragment visible.
        main.switchTab(2, true);
        ShadowLooper.idleMainLooper();
        assertEquals(com.ximalaya.ting.android.miyataopensdk.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container) {
                // For each container fragment, being shown must match being the news fragment:
                // shown if it is one, hidden otherwise.
                assertEquals(fragment instanceof MainNewsFragment, !fragment.isHidden());
            }
        }
    }

    /** One fragment of each kind in the container, and only the one of the given kind shown. */
    private static void assertShown(MainNewActivity main, Class<?> shown) {
        // Set.add returns false for a class already seen, so a second fragment of one class fails
        // the check with that fragment's description as the message.
        Set<Class<?>> kinds = new HashSet<>();
        int visible = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container) {
                assertTrue(fragment.toString(), kinds.add(fragment.getClass()));
                if (!fragment.isHidden()) {
                    visible++;
                    assertEquals(shown, fragment.getClass());
                }
            }
        }
        assertEquals(1, visible);
    }

    @Test
    public void aRecreatedMainScreenKeepsOneFragmentPerTabAndItsShownTab() throws Exception {
        TestBackend.startApp();
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        controller.get().switchTab(3, true);
        ShadowLooper.idleMainLooper();
        // Recreating while the wallpaper tab is shown must restore that tab and set the top title
        // to its name.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertShown(controller.get(), WallpaperFragment.class);
        assertEquals("壁纸", ((TextView) controller.get().findViewById(R.id.feed_top_title)).getText().toString());

        // Tabs visited before the recreation, then a new one.
        controller.get().switchTab(0, true);
        ShadowLooper.idleMainLooper();
        assertShown(controller.get(), MainNewsFragment.class);
        controller.get().switchTab(4, true);
        ShadowLooper.idleMainLooper();
        assertShown(controller.get(), CenterNewFragment.class);
    }

    @Test
    public void theNewsTabBuiltAgainKeepsItsChannelsAndShowsItsPageInTheNewPager() throws Exception {
        TestBackend.startApp();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        FragmentManager manager = main.getSupportFragmentManager();
        Fragment news = manager.findFragmentById(R.id.container);
        // Detaching and then attaching with commitNow destroys and rebuilds the news fragment's
        // view while keeping the same fragment instance.
        manager.beginTransaction().detach(news).commitNow();
        manager.beginTransaction().attach(news).commitNow();
        ShadowLooper.idleMainLooper();

        // The backend's five news channels, once.
        assertEquals(5, ((SlidingTabLayout) news.getView().findViewById(R.id.page_tab_layout)).getTabCount());
        ViewPager pager = news.getView().findViewById(R.id.viewPager);
        // The adapter also counts five, so rebuilding the view did not add the channels a second
        // time.
        assertEquals(5, pager.getAdapter().getCount());
        // The new pager has child views, so a page was placed in it and not only in the destroyed
        // pager.
        assertTrue(pager.getChildCount() > 0);
    }
}
