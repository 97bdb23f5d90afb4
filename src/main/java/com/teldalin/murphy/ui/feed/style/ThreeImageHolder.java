/*
 * News row with three cover images. It adds a second and a third image view to the single-image
 * row and fills them by cover index.
 */
package com.teldalin.murphy.ui.feed.style;

import android.view.View;
import android.widget.ImageView;

import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * A news row with three cover images.
 */
public class ThreeImageHolder extends TextImageHolder {
    private final ImageView secondImage;
    private final ImageView thirdImage;

    public ThreeImageHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        secondImage = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_image2"));
        thirdImage = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_image3"));
    }

    @Override
    public void bindData(NewsItemInfo info) {
        // The parent binds title, origin and cover 0; covers 1 and 2 follow, so a list of two
        // covers leaves the third view cleared.
        super.bindData(info);
        loadImage(1, secondImage);
        loadImage(2, thirdImage);
    }
}
