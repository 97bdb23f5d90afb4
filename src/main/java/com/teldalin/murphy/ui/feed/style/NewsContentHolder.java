package com.teldalin.murphy.ui.feed.style;

import android.view.View;

import com.teldalin.murphy.ui.feed.config.FeedConfig;

/**
 * A details row showing the item's text.
 */
public class NewsContentHolder extends NewsTitleHolder {
    public NewsContentHolder(View itemView, FeedConfig config) {
        super(itemView, config);
    }
}
