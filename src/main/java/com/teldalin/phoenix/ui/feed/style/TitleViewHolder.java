/*
 * Fills a feed row's title, origin and leading image from a news item. The image comes from the
 * first entry of imageList, or is cleared when there is none.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.utils.FrescoImageLoader;
import com.facebook.drawee.view.DraweeView;

public class TitleViewHolder extends ItemViewHolder {
    protected final DraweeView image;
    protected final TextView titleView;
    protected final TextView assistView;
    protected final TextView originView;

    public TitleViewHolder(View itemView, FeedContext context) {
        super(itemView, context);
        image = itemView.findViewById(R.id.feed_item_image);
        titleView = itemView.findViewById(R.id.feed_item_title);
        originView = itemView.findViewById(R.id.feed_item_origin);
        assistView = itemView.findViewById(R.id.feed_item_assist);
    }

    @Override
    public void bind(NewsItemInfo info) {
        // The lines below read newsItem rather than the info argument.
        super.bind(info);
        titleView.setText(newsItem.title);
        originView.setText(newsItem.origin);
        // Only index 0 is used here. Subclasses load the later entries. A null or empty list, or a
        // null first entry, falls to the else branch.
        if (newsItem.imageList != null && newsItem.imageList.size() > 0 && newsItem.imageList.get(0) != null) {
            FrescoImageLoader.loadImage(image, newsItem.imageList.get(0).url);
        } else {
            // The view may be recycled from another item, so its old image is dropped rather than
            // left in place.
            image.setController(null);
        }
    }
}
