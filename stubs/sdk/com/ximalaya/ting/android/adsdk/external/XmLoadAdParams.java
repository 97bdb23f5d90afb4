package com.ximalaya.ting.android.adsdk.external;

/** Stand-in for the Ximalaya ad SDK's native load request: slot, ad and position. */
public class XmLoadAdParams {
    public final String slotId;
    public final long adId;
    public final String positionId;

    public XmLoadAdParams(String slotId, long adId, String positionId) {
        this.slotId = slotId;
        this.adId = adId;
        this.positionId = positionId;
    }
}
