/*
 * Robolectric tests of the SDK entry point. One test starts the stub backend as proxy, initialises
 * the SDK and checks that the served config reaches three places: the saved file, ConfigManager
 * and AdSdkConfig's static fields. The other test drives checkLockPermission through granted,
 * refused and refused-again overlay states. The backend is stopped in a finally block, so a failed
 * assertion does not leave it running for later tests.
 */
package com.teldalin.murphy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.teldalin.murphy.MurphyTests;
import com.teldalin.murphy.config.AdSdkConfig;
import com.teldalin.murphy.http.model.config.MurphySdkConfig;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.DataUtils;
import com.teldalin.phoenix.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MurphyNewsMobsTest {

    @Test
    public void initSavesTheServedConfig() throws Exception {
        // useAsProxy sends the SDK's requests to the stub, so every id and URL asserted below
        // comes from the stub's served data.
        StubBackend backend = StubBackend.start().useAsProxy();
        try {
            Application app = MurphyTests.initSdk();
            String path = "/murphy_news/config/murphy_config.json";
            // The config file is written asynchronously; await runs the main looper until the file
            // can be read, failing after its timeout, before the file is parsed.
            TestBackend.await(() -> DataUtils.readFile(app, path) != null);

            MurphySdkConfig saved = DataUtils.fromJson(DataUtils.readFile(app, path), MurphySdkConfig.class);
            assertEquals("zh-lock-01", saved.sdkConfigApiDTO.sdkLockScreenConfig.sdkLockScreenZhiHuConfig.zhiHuId);
            // ConfigManager must hand back the same served config; the feed config's ZhiHu URL is
            // read from it rather than from the file.
            MurphySdkConfig config = ConfigManager.getConfig(app);
            assertEquals("http://zhihu-card.example/zhihu/v1/card",
                    config.sdkConfigApiDTO.sdkFeedConfig.sdkLockScreenZhiHuConfig.zhiHuUrl);
            assertTrue(AdSdkConfig.newsFeedEnabled);
            assertEquals("gdt-app-01", AdSdkConfig.gdtAppId);
            assertTrue(AdSdkConfig.sogouEnabled);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void checkLockPermissionAsksOnceAndOnlyWhenNotGranted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With overlay drawing allowed, no dialog may be shown at all.
        ShadowSettings.setCanDrawOverlays(true);
        MurphyNewsMobs.checkLockPermission(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowSettings.setCanDrawOverlays(false);
        MurphyNewsMobs.checkLockPermission(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button's click, followed by an idle of the main looper, must start the
        // system overlay-permission screen for this package.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // reset clears the shadow's latest dialog, so the null afterwards proves that the third
        // call, with the permission still refused, does not ask again.
        ShadowAlertDialog.reset();
        MurphyNewsMobs.checkLockPermission(activity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
