/*
 * Shows one advert slot of the feed: bind reads the advert settings stored on the item at the
 * given position and has AdLoader load an express ad into the container. The pictures list is held
 * by reference, so bind reads the list as it stands at bind time. Of the ad callbacks only onEvent
 * acts, keeping its data as the container's tag.
 */
package com.teldalin.phoenix.anew.ui.feed.style;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.app.AdvertConfig;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.ads.DislikeCallback;

import java.util.List;

public class AdvertViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup container;

    private AdvertConfig.AdvertItem advertItem;
    private List<BigPictureInfo> pictures;

    public AdvertViewHolder(@NonNull View itemView, List<BigPictureInfo> pictures) {
        super(itemView);

        this.pictures = pictures;
        container = itemView.findViewById(R.id.advert_container);
    }

    /**
     * Expects the item at this position to carry an advertItem, as the advert placeholders do.
     */
    public void bind(Activity activity, int position) {
        advertItem = pictures.get(position).advertItem;
        loadAdvert(activity);
    }

    private void loadAdvert(Activity activity) {
        // Holders are reused across positions, so any ad view left from an earlier bind is cleared
        // before the new one loads.
        container.removeAllViews();
        AdLoader.loadExpressAd(advertItem, activity, container, new DislikeCallback() {
            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onReport(String reason, int position, String content) {

            }

            @Override
            public void onRewardVideoClosed(boolean rewarded) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onEvent(Object data) {
                container.setTag(data);
            }

            @Override
            public void onAdShown() {

            }
        });
    }
}
