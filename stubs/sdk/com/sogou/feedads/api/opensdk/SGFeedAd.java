package com.sogou.feedads.api.opensdk;

import android.app.Activity;
import android.view.View;

/** Stand-in for a Sogou feed ad (see SGAd). */
public class SGFeedAd extends SGAd {
    SGFeedAd(Activity activity) {
        super(activity);
    }

    public void setSGFeedInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSGFeedView() {
        return view();
    }
}
