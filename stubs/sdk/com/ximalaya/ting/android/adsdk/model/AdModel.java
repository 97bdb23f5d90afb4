package com.ximalaya.ting.android.adsdk.model;

/**
 * Stand-in for the Ximalaya ad SDK's ad model, one entry of a waterfall: adSource names the
 * network ("xm" for an own ad that needs no load, else a third-party SDK such as "csj", "gdt",
 * "ks", "sogou"); a recordId asks for the choice to be recorded instead of shown.
 */
public class AdModel {
    public String type;
    public String recordId;
    public String adSource;
    public String slotId;
    public long adId;
    public String positionId;

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AdModel{" + adSource + " " + slotId + "/" + adId + "}";
    }
}
