/*
 * Hot-search row holder. It stands apart from ItemViewHolder, so it has no FeedConfig and resolves
 * its view ids through the item view's own context. The adapter calls bind for each position; bind
 * sets title and origin and loads the first cover through ImageLoader using the activity it is
 * passed.
 */
package com.teldalin.murphy.ui.feed.style;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.utils.ImageLoader;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * A hot-search row: title, origin and the first cover image; its adapter opens the details.
 */
public class HotSearchHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;
    private final TextView originView;
    private final ImageView imageView;

    public HotSearchHolder(View itemView) {
        super(itemView);
        // The ids are looked up by name at run time, so each name must exist in the row's layout
        // or findViewById returns null.
        titleView = itemView.findViewById(ResourceUtils.getId(itemView.getContext(), "feed_item_title"));
        originView = itemView.findViewById(ResourceUtils.getId(itemView.getContext(), "feed_item_origin"));
        imageView = itemView.findViewById(ResourceUtils.getId(itemView.getContext(), "feed_item_image"));
    }

    public void bind(Activity activity, NewsItemInfo info, int position) {
        titleView.setText(info.title);
        originView.setText(info.origin);
        // A null list, an empty list or a null first entry all clear the image, so a recycled row
        // never shows the previous item's cover.
        if (info.coverImages != null && !info.coverImages.isEmpty() && info.coverImages.get(0) != null) {
            ImageLoader.loadImage(activity, imageView, info.coverImages.get(0).url);
        } else {
            imageView.setImageDrawable(null);
        }
    }
}
