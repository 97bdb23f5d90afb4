/*
 * Adds a second and third image to the text-and-image row, filled from imageList at indices 1 and
 * 2 after the parent bind.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.view.View;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.utils.FrescoImageLoader;
import com.facebook.drawee.view.DraweeView;

public class ThreeImageHolder extends TextImageHolder {
    public final DraweeView secondImage;
    public final DraweeView thirdImage;

    public ThreeImageHolder(View itemView, FeedContext context) {
        super(itemView, context);
        secondImage = itemView.findViewById(R.id.feed_item_image2);
        thirdImage = itemView.findViewById(R.id.feed_item_image3);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
        // This needs at least two entries and a non-null one at index 1. For example, a list of
        // size 2 fills the second image and clears the third.
        if (newsItem.imageList != null && newsItem.imageList.size() > 1 && newsItem.imageList.get(1) != null) {
            FrescoImageLoader.loadImage(secondImage, newsItem.imageList.get(1).url);
        } else {
            // Clearing the controller stops a recycled row from showing the previous item's
            // picture.
            secondImage.setController(null);
        }
        if (newsItem.imageList != null && newsItem.imageList.size() > 2 && newsItem.imageList.get(2) != null) {
            FrescoImageLoader.loadImage(thirdImage, newsItem.imageList.get(2).url);
        } else {
            thirdImage.setController(null);
        }
    }
}
