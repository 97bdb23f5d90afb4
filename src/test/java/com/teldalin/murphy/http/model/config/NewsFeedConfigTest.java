/*
 * Parses the stub backend's config.json into MurphySdkConfig. It then checks that getAdvertItem
 * picks ad positions by the video flag and the position type.
 */
package com.teldalin.murphy.http.model.config;

import com.teldalin.murphy.utils.DataUtils;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class NewsFeedConfigTest {

    @Test
    public void getAdvertItemPicksByVideoAndPositionType() throws Exception {
        // The path is relative to the directory the tests run in.
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/data/murphy/config.json")), "UTF-8");
        MurphySdkConfig.NewsPlatFormInfo config = DataUtils.fromJson(json, MurphySdkConfig.class).sdkConfigApiDTO;
        NewsFeedConfig feed = config.sdkFeedConfig;

        // The expected position ids come from that file's video and news lists.
        assertEquals("5000002", feed.getAdvertItem(true, "SDK_FEED_VIDEO_BOTTOM").getAdPosInfo().getPosId());
        assertEquals("4000003", feed.getAdvertItem(false, "SDK_FEED_NEWS_BOTTOM").getAdPosInfo().getPosId());
        // A type is looked up only in its own list, and a feed without a video list has none.
        assertNull(feed.getAdvertItem(false, "SDK_FEED_VIDEO_BOTTOM"));
        // The lock-screen config yields no item for this video type either.
        assertNull(config.sdkLockScreenConfig.getAdvertItem(true, "SDK_FEED_VIDEO_AD_FEED"));
    }
}
