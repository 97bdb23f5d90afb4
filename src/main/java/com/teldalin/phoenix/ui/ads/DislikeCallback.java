/*
 * Callbacks an ad uses to report loading, display, clicks, closing, errors and reward results.
 */
package com.teldalin.phoenix.ui.ads;

public interface DislikeCallback {
    void onAdLoaded();
    void onEvent(Object ad);
    void onReport(String posId, int errorCode, String errorMsg);
    void onRewardVideoClosed(boolean rewarded);
    void onAdShown();
    void onAdClicked();
    void onAdClosed();
}
