package com.ximalaya.ting.android.opensdk.datatrasfer;

/** Stand-in for the Ximalaya opensdk's data callback. */
public interface IDataCallBack<T> {
    void onSuccess(T object);

    void onError(int code, String message);
}
