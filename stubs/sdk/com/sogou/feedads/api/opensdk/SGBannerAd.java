package com.sogou.feedads.api.opensdk;

import android.app.Activity;
import android.view.View;

/** Stand-in for a Sogou banner ad (see SGAd). */
public class SGBannerAd extends SGAd {
    SGBannerAd(Activity activity) {
        super(activity);
    }

    public void setSGBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSGBannerView() {
        return view();
    }
}
