/*
 * Stores the app config and the news or video channel lists as JSON files under the app's internal
 * files directory, using FileUtils for storage and GsonUtils for conversion. The config is also
 * held in a static field, so after the first successful save or load, reads come from memory.
 * Channel lists are read from disk on every call and fall back to bundled asset files.
 */
package com.teldalin.phoenix.utils;

import android.content.Context;

import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.news.ChannelInfo;

import java.util.Arrays;
import java.util.List;

public class AppConfigStore {

    private static AppConfigInfo cachedConfig;

    public static void saveAppConfig(Context context, AppConfigInfo config) {
        try {
            // The cache is set before the write, so the new config is still returned for the rest
            // of the process even if the write fails.
            cachedConfig = config;
            FileUtils.writeFile(context, "/yueke/config/app_config.json", GsonUtils.toJson(config));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static AppConfigInfo getAppConfig(Context context) {
        if (cachedConfig == null) {
            try {
                cachedConfig = GsonUtils.fromJson(FileUtils.readFile(context, "/yueke/config/app_config.json"), AppConfigInfo.class);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return cachedConfig;
    }

    public static void saveChannels(Context context, boolean isVideo, List<ChannelInfo> channelInfos) {
        FileUtils.writeFile(context, "/yueke/news/" + (isVideo ? "video_channel.json" : "news_channel.json"), GsonUtils.toJson(channelInfos));
    }

    public static List<ChannelInfo> getChannels(Context context, boolean isVideo) {
        List<ChannelInfo> channelInfos = null;
        try {
            channelInfos = Arrays.asList(GsonUtils.fromJson(FileUtils.readFile(context, "/yueke/news/" + (isVideo ? "video_channel.json" : "news_channel.json")), ChannelInfo[].class));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // When the saved list could not be read or is empty, the bundled default channels for
            // the same kind are loaded instead.
            if (channelInfos == null || channelInfos.size() <= 0) {
                channelInfos = Arrays.asList(GsonUtils.fromJson(FileUtils.readAsset(context, isVideo ? "video_default_channel.json" : "news_default_channel.json"), ChannelInfo[].class));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return channelInfos;
    }
}
