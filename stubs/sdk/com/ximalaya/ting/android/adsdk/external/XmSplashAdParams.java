package com.ximalaya.ting.android.adsdk.external;

/** Stand-in for the Ximalaya ad SDK's splash load request: slot, ad, position and style. */
public class XmSplashAdParams extends XmLoadAdParams {
    public boolean fullStyle;

    public XmSplashAdParams(String slotId, long adId, String positionId) {
        super(slotId, adId, positionId);
    }

    public void setFullStyle(boolean fullStyle) {
        this.fullStyle = fullStyle;
    }
}
