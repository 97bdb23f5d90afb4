package com.teldalin.murphy.advert;

/**
 * Outcome of an AdLoader request.
 */
public interface AdLoadCallback {
    /**
     * The request failed: posInfo is "posId  platform", with the error's code and message.
     */
    void onFailed(String posInfo, int code, String msg);

    /**
     * The ad was received or rendered.
     */
    void onLoaded();

    /**
     * The ad was shown (exposure).
     */
    void onShown();

    /**
     * The ad was clicked.
     */
    void onClicked();

    /**
     * The ad was closed or disliked.
     */
    void onClosed();

    /**
     * The ad object, for AdLoader.destroyAd.
     */
    void onAdCreated(Object adObject);
}
