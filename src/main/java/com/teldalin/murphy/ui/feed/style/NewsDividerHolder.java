/*
 * Divider row between details rows; it binds nothing beyond the base holder.
 */
package com.teldalin.murphy.ui.feed.style;

import android.view.View;

import com.teldalin.murphy.ui.feed.config.FeedConfig;

/**
 * A divider between details rows.
 */
public class NewsDividerHolder extends ItemViewHolder {
    public NewsDividerHolder(View itemView, FeedConfig config) {
        super(itemView, config);
    }
}
