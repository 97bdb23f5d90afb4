package com.teldalin.murphy.ui.feed.style;

import android.view.View;

import com.teldalin.murphy.ui.feed.config.FeedConfig;

/**
 * A details row (the content layout) showing the item's title, as NewsTitleHolder binds it.
 */
public class NewsContentHolder extends NewsTitleHolder {
    public NewsContentHolder(View itemView, FeedConfig config) {
        super(itemView, config);
    }
}
