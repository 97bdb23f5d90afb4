/*
 * Base holder for feed rows: bind stores the news item. A tap on the row marks the item read, logs
 * an analytics event and opens the detail screen with the item's type, title, share link, a
 * summary of at most 50 characters and the first image URL. Subclasses override bind and
 * updateReadState to draw their own views.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.ui.feed.history.ReadHistory;
import com.teldalin.phoenix.ui.feed.listener.ItemCallback;
import com.teldalin.phoenix.utils.AnalyticsUtils;

public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemCallback {
    protected final FeedContext feedContext;
    /**
     * Display width in pixels, read from the activity's resources when the holder is built.
     */
    protected int screenWidth;
    protected NewsItemInfo newsItem;

    public ItemViewHolder(View itemView, FeedContext context) {
        super(itemView);
        feedContext = context;
        itemView.setOnClickListener(this);
        if (screenWidth <= 0) {
            screenWidth = context.activity.getResources().getDisplayMetrics().widthPixels;
        }
    }

    public void bind(NewsItemInfo info) {
        newsItem = info;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the row itself open details; any other view using this listener is ignored
        // here.
        if (v == itemView) {
            markRead();
            AnalyticsUtils.onActionEvent("210010", "ItemViewHolder");
            Intent intent = new Intent(feedContext.activity,
                    NewsDetailsActivity.class).putExtra("newsType", newsItem.messageType.name())
                    .putExtra("newsTitle", newsItem.title)
                    .putExtra("shareLink", newsItem.shareLink);
            if (newsItem.summary != null) {
                // A 120-character summary is cut to its first 50 characters; a 30-character one is
                // passed whole.
                intent.putExtra("newsSummary", newsItem.summary.length() > 50 ? newsItem.summary.substring(0, 50) : newsItem.summary);
            }
            if (newsItem.imageList != null && newsItem.imageList.size() > 0 && newsItem.imageList.get(0) != null) {
                intent.putExtra("imageUrl", newsItem.imageList.get(0).url);
            }
            startActivityForResult(intent, 4096);
        }
    }

    private void markRead() {
        // Runs once per item: the flag on the model stops repeat history writes, and
        // updateReadState lets a subclass recolour the row at once.
        if (!newsItem.hasRead) {
            newsItem.hasRead = true;
            ReadHistory.markRead(newsItem.messageId);
            updateReadState(true);
        }
    }

    public void playEnterAnimation() {
        ObjectAnimator.ofFloat(itemView, "translationY", 100, 0).setDuration(250).start();
    }

    public void clearItemAnimation() {
        itemView.clearAnimation();
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        feedContext.startActivityForResult(intent, requestCode);
        // Set after starting, so the holder that most recently opened a screen is the one stored.
        feedContext.callback = this;
    }

    public void startActivity(Intent intent) {
        feedContext.startActivity(intent);
    }

    public void updateReadState(boolean hasRead) {
    }
}
