package com.ximalaya.ting.android.adsdk.external;

/** Stand-in for the Ximalaya ad SDK's ad handed to the app (plain ads: nothing of it is called). */
public interface IBaseAd {
}
