/*
 * Stores the SDK configuration and the news channel list as JSON files under the app's files
 * directory, using DataUtils for JSON and file I/O. The configuration is also cached in a static
 * field: saveConfig refreshes that copy, and getConfig reads the file only while nothing is
 * cached. fetchChannels requests channels over HTTP, saves a usable response, and then hands a
 * copy to the caller.
 */
package com.teldalin.murphy.utils;

import android.content.Context;

import com.teldalin.murphy.http.model.Messages;
import com.teldalin.murphy.http.model.config.MurphySdkConfig;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.net.HttpClient;
import com.teldalin.murphy.sdk.content.NewsChannelCallBack;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ConfigManager {
    /**
     * Stays null until a save or a successful read, so getConfig retries the file on every call
     * until then.
     */
    private static MurphySdkConfig config;

    public static void saveConfig(Context context, MurphySdkConfig config) {
        try {
            // The cache is set before the write, so the in-memory copy changes even when writing
            // the file fails.
            ConfigManager.config=config;
            DataUtils.writeFile(context, "/murphy_news/config/murphy_config.json", DataUtils.toJson(config));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static MurphySdkConfig getConfig(Context context) {
        if (config == null){
            try {
                // readFile returns null for an absent file, and Gson returns null for null input,
                // so the cache stays empty.
                config=DataUtils.fromJson(DataUtils.readFile(context, "/murphy_news/config/murphy_config.json"),MurphySdkConfig.class);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return config;
    }

    public static void saveChannels(Context context, List<ChannelInfo> channels) {
        try {
            sortChannels(channels);
            DataUtils.writeFile(context, "/murphy_news/news/murphy_channel.json",DataUtils.toJson(channels));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public static Call  fetchChannels(Context context, final NewsChannelCallBack callBack){
        final List<ChannelInfo> channels=new ArrayList<>();
        return HttpClient.getChannels(new HttpClient.ResponseCallback<Messages.CHANNEL_LIST>() {
            @Override
            public void onResponse(Messages.CHANNEL_LIST response, String error) {

                if (response != null && response.data != null) {
                    // saveChannels filters response.data in place, so the list copied below holds
                    // only numbered channels. An error response or null data skips both saving and
                    // the callback.
                    saveChannels(context, response.data);
                    if (callBack != null){
                        channels.addAll(response.data);
                        callBack.onUpdateChannel(channels);
                    }
                }
            }
        });
    }

    private static void sortChannels(List<ChannelInfo> list) {
        if (list != null && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                ChannelInfo channel = list.get(i);
                if (channel == null || channel.contentType == null) {
                    // The i-- keeps the index on the element that slid into the removed slot. For
                    // [A, null, B], A gets sort 0, null is removed, and B gets sort 1.
                    list.remove(i--);
                    continue;
                }
                channel.sort = i;
            }
        }
    }
}
