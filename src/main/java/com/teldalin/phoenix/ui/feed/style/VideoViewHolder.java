/*
 * Shows a video row: the title row plus the video's duration, formatted by TimeUtils, with the
 * time field hidden.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.view.View;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.utils.TimeUtils;

public class VideoViewHolder extends TitleViewHolder {
    private final TextView durationView;

    public VideoViewHolder(View itemView, FeedContext context) {
        super(itemView, context);
        durationView = itemView.findViewById(R.id.video_duration);
        // Hidden once in the constructor, because bind never shows it again.
        itemView.findViewById(R.id.feed_item_time).setVisibility(View.GONE);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
        durationView.setText(TimeUtils.formatDuration(newsItem.videoDuration));
    }
}
