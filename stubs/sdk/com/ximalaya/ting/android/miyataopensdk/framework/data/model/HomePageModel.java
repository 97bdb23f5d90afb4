package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * Stand-in for the Ximalaya UI SDK's home page module: its type, order, title, config and item
 * (as Gson reads it: a list or an object), and the promoted albums the home page attaches.
 */
public class HomePageModel {
    private int moduleType;
    private int orderNum;
    private String title;
    private Config config;
    private Object item;
    private transient AudioAdData audioAdData;

    public static class Config {
        /** The category the module's promoted albums come from; -1 for none. */
        public long sourceId = -1;
        public transient DirectCustomerAd.ChannelUseName channelAd;
        public transient INativeAd winMainAd;
    }

    /** Promoted albums shown in a module: showCount of them from position showIndex. */
    public static class AudioAdData {
        public final int showIndex;
        public final int showCount;
        public final List<Integer> effectTypes;
        public final List<Long> effectCategoryIds;
        public final List<Album> albums;

        public AudioAdData(int showIndex, int showCount, List<Integer> effectTypes, List<Long> effectCategoryIds, List<Album> albums) {
            this.showIndex = showIndex;
            this.showCount = showCount;
            this.effectTypes = effectTypes;
            this.effectCategoryIds = effectCategoryIds;
            this.albums = albums;
        }
    }

    public int getModuleType() {
        return moduleType;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getTitle() {
        return title;
    }

    public Config getConfig() {
        return config;
    }

    public Object getItem() {
        return item;
    }

    public AudioAdData getAudioAdData() {
        return audioAdData;
    }

    public void setAudioAdData(AudioAdData audioAdData) {
        this.audioAdData = audioAdData;
    }
}
