/*
 * Shows a fixed header row: a default image stretched to fill it, with no click behaviour.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.feed.history.FeedContext;

public class HeaderViewHolder extends ItemViewHolder {

    public HeaderViewHolder(View itemView, FeedContext context) {
        super(itemView, context);
        ImageView imageView = itemView.findViewById(R.id.default_image);
        // The image's layout size is replaced with match_parent in both directions, so the picture
        // fills the row whatever size the layout file gives it.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.feed_default_image);
        // Removes the base class's click listener; onClick below is empty as well.
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
    }

    @Override
    public void onClick(View v) {

    }
}
