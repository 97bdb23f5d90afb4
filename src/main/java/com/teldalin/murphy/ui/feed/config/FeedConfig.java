package com.teldalin.murphy.ui.feed.config;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.ui.feed.listener.ActivityResultListener;

/**
 * What the rows of one list need: its page, its channel and its flags, and the row that waits for
 * the result of the screen it opened.
 */
public class FeedConfig {
    public final Context context;
    public final Activity activity;
    /**
     * 当前容器的fragment，可为空
     */
    public final Fragment fragment;
    public final int pageType;
    public final ChannelInfo.ChannelType channelType;
    public final String channelId;
    /**
     * The list's bit flags (2 a loader after refreshed items, 4 a footer, 8 ads): FeedAdapter reads
     * them as flags, HotSearchAdapter as extraFlags, its flags taking the list's width.
     */
    public int flags;
    public int extraFlags;
    public ActivityResultListener resultListener;
    public boolean refreshing;
    public int feedStyle;

    public FeedConfig(Activity activity, Fragment fragment, int pageType, int flags, ChannelInfo.ChannelType channelType, String channelId, String columnId) {
        this.context = activity;
        this.activity = activity;
        this.fragment = fragment;
        this.pageType = pageType;
        this.flags = flags;
        this.extraFlags = flags;
        this.channelType = channelType;
        this.channelId = channelId;
    }
}
