package com.ximalaya.ting.android.adsdk.common;

import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's validator: an own ad ("xm") is ready as it is, with nothing to load. */
public class AdValidator {
    public static boolean isValid(AdModel adModel) {
        return "xm".equals(adModel.adSource);
    }
}
