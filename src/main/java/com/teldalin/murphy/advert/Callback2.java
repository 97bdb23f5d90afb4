package com.teldalin.murphy.advert;

/**
 * Outcome of an AdLoader request.
 */
public interface Callback2 {
    /**
     * The request failed: posInfo is "posId  platform", with the error's code and message.
     */
    void report(String posInfo, int code, String msg);

    /**
     * The ad was received or rendered.
     */
    void start();

    /**
     * The ad was shown (exposure).
     */
    void stop();

    /**
     * The ad was clicked.
     */
    void reset();

    /**
     * The ad was closed or disliked.
     */
    void release();

    /**
     * The ad object, for AdLoader.destroyAd.
     */
    void handle(Object adObject);
}
