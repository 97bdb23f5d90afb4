/*
 * Header row that puts the SDK's default image into its image view once, at construction.
 */
package com.teldalin.murphy.ui.feed.style;

import android.view.View;
import android.widget.ImageView;

import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * Shown at the top of an empty list: the default image.
 */
public class HeaderViewHolder extends ItemViewHolder {
    public HeaderViewHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        ImageView imageView = itemView.findViewById(ResourceUtils.getId(config.context, "default_image"));
        // The image is set in the constructor and not on bind, so every reuse of this holder keeps
        // the same picture.
        imageView.setImageResource(ResourceUtils.getDrawableId(config.context, "murphy_feed_default_image"));
    }
}
