package com.teldalin.murphy.ui.feed.style;

import android.view.View;

import com.teldalin.murphy.ui.feed.config.FeedConfig;

/**
 * The title row of a hot-search details list.
 */
public class HotSearchTitleHolder extends NewsTitleHolder {
    public HotSearchTitleHolder(View itemView, FeedConfig config) {
        super(itemView, config);
    }
}
