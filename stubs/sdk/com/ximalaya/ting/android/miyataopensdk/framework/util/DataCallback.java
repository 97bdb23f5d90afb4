package com.ximalaya.ting.android.miyataopensdk.framework.util;

/** Stand-in for the Ximalaya UI SDK's data callback. */
public interface DataCallback {
    void onSuccess(Object result);

    void onError(int code, String message);
}
