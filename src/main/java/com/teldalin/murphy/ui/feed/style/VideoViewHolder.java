package com.teldalin.murphy.ui.feed.style;

import android.view.View;

import com.teldalin.murphy.ui.feed.config.FeedConfig;

/**
 * A video row: its cover, title and origin; a tap opens the video's page.
 */
public class VideoViewHolder extends TextImageHolder {
    public VideoViewHolder(View itemView, FeedConfig config) {
        super(itemView, config);
    }
}
