/*
 * Tests SplashActivity's launch path: the privacy dialog, the app setup that follows either
 * answer, and the screen started afterwards. It also tests the main screen's bottom-tab switching.
 * setUp makes sure the stub backend exists and grants five runtime permissions before any activity
 * is built. launchAnswering taps one dialog button, waits for the app's setup and idles 1.5 s of
 * main-looper time, then returns the intent the finishing splash started.
 */
package com.teldalin.phoenix.ui.splash;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.teldalin.phoenix.R;
import com.teldalin.phoenix.TestBackend;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import androidx.fragment.app.Fragment;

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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SET_WALLPAPER);
    }

    /** Answers the privacy dialog and returns what the splash starts once setup has finished. */
    private Intent launchAnswering(int button) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The privacy dialog is the latest dialog once the splash has been set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Setup runs after the answer, so the test waits for it before letting 1500 ms of delayed
        // main-looper work run.
        TestBackend.awaitSetup(app);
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
        // The bottom feature bar must have five tabs.
        assertEquals(5, ((CommonTabLayout) main.findViewById(R.id.features_layout)).getTabCount());
    }

    @Test
    public void refusingConsentStillInitialisesAndOpensTheMainScreen() throws Exception {
        Intent next = launchAnswering(R.id.refuse_privacy_btn);
        // Even after a refusal, setup records MainNewActivity as the app's main activity class.
        assertEquals(MainNewActivity.class, AppGlobals.mainActivity);
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aLaunchBroughtToFrontOnlyFinishes() {
        Intent intent = new Intent(app, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // A launch flagged as brought to front finishes during setup. It shows no dialog and
        // starts nothing, even after 2000 ms of idling.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        assertTrue(splash.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aTabSwitchShowsOneFragmentAndTheNovelTabReturnsToNews() throws Exception {
        TestBackend.startApp();
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        CommonTabLayout tabs = main.findViewById(R.id.features_layout);

        main.switchTab(3, true);
        ShadowLooper.idleMainLooper();
        // Exactly one fragment in the container may be visible after switching to tab 3, and it
        // must be the WallpaperFragment.
        int shown = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container && !fragment.isHidden()) {
                shown++;
                assertTrue(fragment instanceof WallpaperFragment);
            }
        }
        assertEquals(1, shown);

        // Tab 2 starts that SDK's MainActivity instead of showing a fragment. The bar then returns
        // to tab 0, and among the container's fragments only MainNewsFragment is visible.
        main.switchTab(2, true);
        ShadowLooper.idleMainLooper();
        assertEquals(com.ximalaya.ting.android.miyataopensdk.MainActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, tabs.getCurrentTab());
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == R.id.container) {
                assertEquals(fragment instanceof MainNewsFragment, !fragment.isHidden());
            }
        }
    }
}
