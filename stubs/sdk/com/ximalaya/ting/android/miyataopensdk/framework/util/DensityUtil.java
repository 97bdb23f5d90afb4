package com.ximalaya.ting.android.miyataopensdk.framework.util;

import android.content.Context;

/** Stand-in for the Ximalaya UI SDK's density helper. */
public class DensityUtil {
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
