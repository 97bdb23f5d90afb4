/*
 * Adds a relative time and a divider to the title row. It colours the title by read state on every
 * bind and whenever the item is marked read.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.utils.TimeUtils;

public class TextImageHolder extends TitleViewHolder {
    public final View dividerView;
    protected final TextView timeView;

    public TextImageHolder(View itemView, FeedContext context) {
        super(itemView, context);
        timeView = itemView.findViewById(R.id.feed_item_time);
        dividerView = itemView.findViewById(R.id.feed_item_divider);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
        timeView.setVisibility(View.VISIBLE);
        timeView.setText(TimeUtils.formatTimeAgo(newsItem.createTime));
        // FeedAdapter hides the divider above the loader row; a recycled holder shows it again.
        dividerView.setVisibility(View.VISIBLE);
        updateReadState(newsItem.hasRead);
    }

    @Override
    public void updateReadState(boolean hasRead) {
        // Read items use the origin colour and unread ones the title colour. A tap that marks an
        // item read switches the title colour without a rebind.
        int color = hasRead ? R.color.color_feed_origin : R.color.color_feed_title;
        // The getColor overload that takes a theme needs API 23; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextColor(feedContext.activity.getResources().getColor(color, null));
        } else {
            titleView.setTextColor(feedContext.activity.getResources().getColor(color));
        }
    }
}
