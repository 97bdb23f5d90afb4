package com.ximalaya.ting.android.adsdk.aggregationsdk;

import com.ximalaya.ting.android.adsdk.model.AdModel;

import java.util.Arrays;
import java.util.List;

/** Stand-in for the Ximalaya ad SDK's network resolver: the index of the model's third-party network, or -1. */
public class SdkTypeResolver {
    private static final List<String> NETWORKS = Arrays.asList("csj", "gdt", "ks", "sogou");

    public static int resolve(AdModel adModel) {
        return NETWORKS.indexOf(adModel.adSource);
    }
}
