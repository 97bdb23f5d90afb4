package com.ximalaya.ting.android.miyataopensdk.framework.manager;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.miyataopensdk.framework.data.HomePageDataManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;

/** Stand-in for the Ximalaya UI SDK's subscribe call: sends the wish to the content server, answers its result. */
public class SubscribeHelper {

    public interface SubscribeCallback {
        void onSubscribeResult(boolean postValue, boolean subscribed);

        void onSubscribeError(String message);
    }

    public static void subscribe(BaseFragment2 fragment, boolean subscribe, long albumId, final SubscribeCallback callback) {
        JsonObject body = new JsonObject();
        body.addProperty("albumId", albumId);
        body.addProperty("subscribe", subscribe);
        HomePageDataManager.request("/miyata/album/subscribe", body.toString(),
                new TypeToken<ResponseData<Boolean>>() {}.getType(), new IDataCallBack<ResponseData<Boolean>>() {
                    @Override
                    public void onSuccess(ResponseData<Boolean> response) {
                        callback.onSubscribeResult(false, Boolean.TRUE.equals(response.getData()));
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onSubscribeError(message);
                    }
                });
    }
}
