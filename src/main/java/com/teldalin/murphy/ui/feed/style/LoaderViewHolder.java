package com.teldalin.murphy.ui.feed.style;

import android.view.View;
import android.widget.ImageView;

import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * Marks where the refreshed items end, its image tinted in the SDK's main color.
 */
public class LoaderViewHolder extends ItemViewHolder {
    public LoaderViewHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        ((ImageView) itemView.findViewById(ResourceUtils.getId(config.context, "loader_image")))
                .setColorFilter(ResourceUtils.getColor(config.context, "color_murphy_app_main"));
    }
}
