package com.ximalaya.ting.android.adsdk.base.util;

import java.util.Collection;
import java.util.Map;

/** Stand-in for the Ximalaya ad SDK's collection helper. */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
