/*
 * Details row that shows only the bound item's title on top of the base holder's bookkeeping.
 */
package com.teldalin.murphy.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * A details row showing the item's title.
 */
public class NewsTitleHolder extends ItemViewHolder {
    private final TextView titleView;

    public NewsTitleHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        titleView = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_title"));
    }

    @Override
    public void bindData(NewsItemInfo info) {
        // The base call runs first so itemInfo already points to the new item before the title
        // changes.
        super.bindData(info);
        titleView.setText(info.title);
    }
}
