/*
 * Shows an advert inside a feed row and keeps the rendered ad on the news item, so a later bind
 * can reuse it instead of loading again. bind either moves the item's cached advertView into
 * advertContainer or starts one load through AdLoader. Two fields on the item's paraMap carry the
 * state between binds and holders: advertView holds the rendered view, and advertLoading blocks a
 * second request while one is pending. When the ad is shown, the first child of the container is
 * stored back on the item.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.view.View;
import android.view.ViewGroup;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.ads.DislikeCallback;
import com.teldalin.phoenix.ui.feed.history.FeedContext;

public class AdvertItemHolder extends ItemViewHolder {
    public View dividerView;
    private ViewGroup advertContainer;

    public AdvertItemHolder(View itemView, FeedContext context) {
        super(itemView, context);
        // The row gets no click listener of its own.
        itemView.setOnClickListener(null);
        advertContainer = itemView.findViewById(R.id.advert_container);
        dividerView = itemView.findViewById(R.id.feed_item_divider);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
        itemView.clearAnimation();
        // paraMap is created on first use so the flags below can be read and written without null
        // checks.
        if (newsItem.paraMap == null) {
            newsItem.paraMap = new NewsItemInfo.Extra();
        }
        if (newsItem.paraMap.advertView instanceof ViewGroup) {
            ViewGroup item = (ViewGroup) newsItem.paraMap.advertView;
            // This holder already shows this exact view, so nothing needs to be re-attached.
            if (advertContainer.getChildCount() > 0 && advertContainer.getChildAt(0) == item) {
                return;
            }
            if (advertContainer.getChildCount() > 0) {
                advertContainer.removeAllViews();
            }
            // A view can have only one parent, and addView throws if it already has one. A
            // recycled item's ad may still sit in another holder's container, so it is detached
            // first.
            if (item.getParent() != null) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            advertContainer.setVisibility(View.VISIBLE);
            item.setVisibility(View.VISIBLE);
            advertContainer.addView(item);
        } else if (!newsItem.paraMap.advertLoading) {
            newsItem.paraMap.advertLoading = true;
            advertContainer.removeAllViews();
            dividerView.setVisibility(View.GONE);
            loadAdvert();
        }
    }

    private void loadAdvert() {
        // The holder may be bound to another item before the load ends; its results belong to
        // this one.
        final NewsItemInfo loadingItem = newsItem;
        advertContainer.removeAllViews();
        AdLoader.loadExpressAd(newsItem.paraMap.advertItem, feedContext.activity, advertContainer, new DislikeCallback() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdShown() {
                dividerView.setVisibility(View.VISIBLE);
                // keep the rendered view so it can be reused when the item is bound again
                if (advertContainer.getChildCount() > 0) {
                    // The ad is taken to be the container's first child. It is stored on the item
                    // that started the load, not on whatever item the holder shows now.
                    loadingItem.paraMap.advertView = advertContainer.getChildAt(0);
                }
            }

            @Override
            public void onReport(String source, int errorCode, String message) {
                // Clearing the flag lets a later bind of that item start a new load.
                loadingItem.paraMap.advertLoading = false;
            }

            @Override
            public void onRewardVideoClosed(boolean rewarded) {
            }

            @Override
            public void onEvent(Object tag) {
                advertContainer.setTag(tag);
            }
        });
    }
}
