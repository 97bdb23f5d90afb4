package com.teldalin.murphy.sdk;

import android.app.Application;

import com.teldalin.murphy.MurphyTests;
import com.teldalin.murphy.config.AdSdkConfig;
import com.teldalin.murphy.http.model.config.MurphySdkConfig;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.DataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubbackend.StubBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MurphyNewsMobsTest {

    @Test
    public void initSavesTheServedConfig() throws Exception {
        StubBackend backend = StubBackend.start().useAsProxy();
        try {
            Application app = MurphyTests.initSdk();
            String path = "/murphy_news/config/murphy_config.json";
            MurphyTests.await(() -> DataUtils.readFile(app, path) != null);

            MurphySdkConfig saved = DataUtils.fromJson(DataUtils.readFile(app, path), MurphySdkConfig.class);
            assertEquals("zh-lock-01", saved.sdkConfigApiDTO.sdkLockScreenConfig.sdkLockScreenZhiHuConfig.zhiHuId);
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
}
