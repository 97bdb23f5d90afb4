/*
 * News row with a title, an origin and one cover image, and the base for the rows with more
 * images. bindData fills the views and loadImage fetches cover index 0. A tap opens WebEmbActivity
 * on the item's share link through the base holder's startActivityForResult.
 */
package com.teldalin.murphy.ui.feed.style;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.murphy.http.model.news.ImageInfo;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.details.web.WebEmbActivity;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ImageLoader;
import com.teldalin.murphy.utils.ResourceUtils;

import java.util.List;

/**
 * A news row: title, origin and the first cover image. A tap opens the news' page.
 */
public class TextImageHolder extends ItemViewHolder implements View.OnClickListener {
    protected final TextView titleView;
    protected final TextView originView;
    protected final ImageView imageView;

    public TextImageHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        titleView = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_title"));
        originView = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_origin"));
        imageView = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_image"));
        // The holder is the click listener, set once here; onClick reads itemInfo when the tap
        // happens, so it always uses the item bound last.
        itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(NewsItemInfo info) {
        super.bindData(info);
        titleView.setText(info.title);
        originView.setText(info.origin);
        // Subclasses reuse loadImage with higher indexes for their extra views.
        loadImage(0, imageView);
    }

    /**
     * A missing image clears the view, so a recycled row does not keep the previous picture.
     */
    protected void loadImage(int index, ImageView view) {
        List<ImageInfo> images = itemInfo.coverImages;
        // The size check guards the index. With one cover image, index 0 loads it and index 2
        // clears its view instead of throwing.
        if (images != null && images.size() > index && images.get(index) != null) {
            ImageLoader.loadImage(config.activity, view, images.get(index).url);
        } else {
            view.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Request code 4096 and the loadingUrl extra carry the share link. The base method also
        // makes this row config.resultListener.
        startActivityForResult(new Intent(config.activity, WebEmbActivity.class).putExtra("loadingUrl", itemInfo.shareLink), 4096);
    }
}
