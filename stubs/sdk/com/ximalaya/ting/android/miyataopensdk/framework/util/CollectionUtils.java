package com.ximalaya.ting.android.miyataopensdk.framework.util;

import java.util.Collection;

/** Stand-in for the Ximalaya UI SDK's collection helper. */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
