package com.teldalin.murphy.ui.feed.style;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.ui.feed.listener.ActivityResultListener;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * Base holder of the list's rows: keeps the bound item, and the divider under the row if its
 * layout has one.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder implements ActivityResultListener {
    protected final FeedConfig config;
    protected NewsItemInfo itemInfo;
    public View dividerView;

    public ItemViewHolder(View itemView, FeedConfig config) {
        super(itemView);
        this.config = config;
        dividerView = itemView.findViewById(ResourceUtils.getId(config.context, "feed_item_divider"));
    }

    public void bindData(NewsItemInfo info) {
        itemInfo = info;
    }

    public NewsItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setShowDivider(boolean show) {
        if (dividerView != null) {
            dividerView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setShowLoadMore(boolean showLoadMore) {
    }

    /**
     * Rows play nothing that pausing or leaving the screen would stop.
     */
    public void pause() {
    }

    public void onDetached() {
    }

    /**
     * 详情页模式：行从下方100px滑入，250ms
     */
    public void applyDetailsMode() {
        ObjectAnimator.ofFloat(itemView, "translationY", 100, 0).setDuration(250).start();
    }

    public void resetState() {
        itemView.clearAnimation();
        itemView.setTranslationY(0);
    }

    /**
     * Opens a screen whose result comes back to this row through the list's adapter.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        if (config.fragment != null) {
            config.fragment.startActivityForResult(intent, requestCode);
        } else {
            config.activity.startActivityForResult(intent, requestCode);
        }
        config.resultListener = this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
