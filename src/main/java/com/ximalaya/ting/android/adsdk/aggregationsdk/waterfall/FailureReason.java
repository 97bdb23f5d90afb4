package com.ximalaya.ting.android.adsdk.aggregationsdk.waterfall;

/** Why a waterfall slot failed. */
public enum FailureReason {
    UNKNOWN
}
