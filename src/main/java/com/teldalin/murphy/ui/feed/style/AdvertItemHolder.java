package com.teldalin.murphy.ui.feed.style;

import android.view.View;
import android.view.ViewGroup;

import com.teldalin.murphy.advert.AdLoader;
import com.teldalin.murphy.advert.AdLoadCallback;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * An ad row. Its ad codes are tried in order until one fills the row; the Kuaishou video row gets
 * Kuaishou's entry, the others a native ad as wide as the screen.
 */
public class AdvertItemHolder extends ItemViewHolder {
    private final ViewGroup advertContainer;

    public AdvertItemHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        advertContainer = itemView.findViewById(ResourceUtils.getId(config.context, "advert_container"));
    }

    @Override
    public void bindData(NewsItemInfo info) {
        super.bindData(info);
        // The container is tagged with the item whose ad it holds: binding that item again keeps it.
        if (advertContainer.getTag() != info && info.adExtra != null && info.adExtra.advertItem != null) {
            advertContainer.setTag(info);
            loadAdvert(info, 0);
        }
    }

    private void loadAdvert(final NewsItemInfo info, final int index) {
        advertContainer.removeAllViews();
        if (index >= info.adExtra.advertItem.size()) {
            return;
        }
        AdLoadCallback callback = new AdLoadCallback() {
            @Override
            public void onFailed(String posInfo, int code, String msg) {
                if (advertContainer.getTag() == info) {
                    loadAdvert(info, index + 1);
                }
            }

            @Override
            public void onLoaded() {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
                advertContainer.removeAllViews();
            }

            @Override
            public void onAdCreated(Object adObject) {
                AdLoader.destroyAd(info.adExtra.adObject);
                info.adExtra.adObject = adObject;
            }
        };
        if ("SDK_L_AD_KS_VIDEO_LIST".equals(info.adExtra.adPosType)) {
            AdLoader.loadEntry(info.adExtra.advertItem.get(index), config.activity, advertContainer, callback);
        } else {
            AdLoader.loadNative(info.adExtra.advertItem.get(index), config.activity,
                    config.activity.getResources().getDisplayMetrics().widthPixels, advertContainer, callback);
        }
    }
}
