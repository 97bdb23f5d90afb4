/*
 * Builds the request body for each backend call, signs it through ApiHelper and runs the Retrofit
 * observable. Most public methods wrap a data map with buildParams into extendParam, device and
 * data entries, send the signed string as the Header-Agent header and the map as the body, and
 * pass the observable to subscribeRequest. subscribeRequest runs the call on the IO scheduler and
 * delivers results on the Android main thread. It updates ApiHelper's server time offset from each
 * response and reports failures to the callback as HttpError values through mapError. The
 * ApiService proxy is created lazily once and shared by all calls.
 */
package com.teldalin.phoenix.network;

import android.text.TextUtils;

import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.app.AppGlobals;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.user.PartnerUserInfo;
import com.teldalin.phoenix.utils.FragmentTagUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import retrofit2.HttpException;

public class ApiRequests {

    /**
     * volatile so the double-checked locking in getService publishes a fully created service to
     * other threads.
     */
    private static volatile ApiService instance;

    private static ApiService getService() {
        if (instance == null) {
            synchronized (ApiRequests.class) {
                if (instance == null) {
                    instance = RetrofitClient.getInstance().getApiService();
                }
            }
        }
        return instance;
    }

    /**
     * Each request returns its Disposable; disposing it stops delivery, so the callback is not
     * invoked afterwards.
     */
    private static <T extends Messages.RespInfo> Disposable subscribeRequest(
            Observable<T> observable, final ResponseCallback<T> callback) {

        // A one-element array lets the anonymous Observer store the Disposable; onSubscribe runs
        // during subscribe(), so the slot is filled before the method returns it.
        final Disposable[] disposable = new Disposable[1];
        // The network call runs on the IO scheduler; onNext and onError, and therefore the
        // callback, run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {


                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable[0] = d;
                    }

                    @Override
                    public void onNext(T t) {
                        handleResult(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures reach the callback with a null response and the mapped error,
                        // never with SUCCESS.
                        if (callback != null) {
                            callback.onResult(null, mapError(e));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }


                    public void handleResult(T t) {
                        // Only a positive requestEndTime moves the clock offset; zero leaves the
                        // previous offset in place.
                        if (t != null && t.requestEndTime > 0) {
                            ApiHelper.setServerTime(t.requestEndTime);
                        }

                        // Exceptions thrown by the callback are caught and printed here, so they
                        // don't escape into the observer chain.
                        try {
                            if (callback != null) {
                                callback.onResult(t, HttpError.SUCCESS);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        return disposable[0];
    }

    /**
     * 错误类型翻译
     */
    private static HttpError mapError(Throwable error) {
        HttpError e;
        // Connection refusals and unresolved host names both count as NETWORK_ERROR; socket
        // timeouts count as TIMEOUT.
        if (error instanceof ConnectException || error instanceof UnknownHostException) {
            e = HttpError.NETWORK_ERROR;
        } else if (error instanceof SocketTimeoutException) {
            e = HttpError.TIMEOUT;
        } else if (error instanceof HttpException) {
            HttpException httpException = (HttpException) error;

            // Example: 503 gives SERVICE_ERROR, 404 gives SERVICE_NOBACK, 302 gives
            // SERVICE_REDIRECT, and any other status such as 600 gives UNKNOWN.
            if (httpException.code() >= 500 && httpException.code() < 600) {
                e = HttpError.SERVICE_ERROR;
            } else if (httpException.code() >= 400 && httpException.code() < 500) {
                e = HttpError.SERVICE_NOBACK;
            } else if (httpException.code() >= 300 && httpException.code() < 400) {
                e = HttpError.SERVICE_REDIRECT;
            } else {
                e = HttpError.UNKNOWN;
            }
        } else if (error instanceof JSONException || error instanceof ParseException) {
            // Parse failures map to JSON_ERROR; every other throwable falls through to UNKNOWN.
            e = HttpError.JSON_ERROR;
        } else {
            e = HttpError.UNKNOWN;
        }
        return e;
    }

    /**
     * Wraps request data in the common body shape: extendParam with channel, version, ip and
     * userId, and device with the device fields.
     */
    private static Map<String, Object> buildParams(Object data) {
        Map<String, Object> extendParamMap = new HashMap<>();
        extendParamMap.put("channel", AppConfig.channelId);
        extendParamMap.put("version", AppConfig.appVersion);
        extendParamMap.put("ip", FragmentTagUtils.getIpAddress(AppGlobals.context));
        extendParamMap.put("userId", AppConfig.userId);

        Map<String, Object> deviceMap = new HashMap<>();
        deviceMap.put("deviceId", AppConfig.deviceId);
        deviceMap.put("deviceType", AppConfig.deviceType);
        deviceMap.put("osType", AppConfig.osType);
        deviceMap.put("osVersion", AppConfig.osVersion);
        // The emulator flag is sent as the text "true" or "false", not as a JSON boolean.
        deviceMap.put("virtualDevice", String.valueOf(AppConfig.isEmulator));

        Map<String, Object> params = new HashMap<>();
        params.put("extendParam", extendParamMap);
        params.put("device", deviceMap);
        // A null data argument leaves the data key out of the body entirely rather than sending
        // null.
        if (data != null) {
            params.put("data", data);
        }
        return params;
    }

    public static Disposable getAppConfig(ResponseCallback<Messages.APP_CONFIG_INFO> callback) {
        Map<String, Object> params = buildParams(null);
        // The same params map is signed and then sent as the body, so the encrypted ckstr in the
        // header matches the body content.
        return subscribeRequest(getService().getAppConfig(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable getChannelList(boolean isVideo, ResponseCallback<Messages.CHANNEL_LIST> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        // feedType is VIDEO for video feeds and NEWS otherwise; the same values are used by
        // getNewsList.
        dataMap.put("feedType", isVideo ? "VIDEO" : "NEWS");
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().getChannelList(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable getNewsList(boolean isVideo, String channelId, ResponseCallback<Messages.NEWS_LIST> callback) {
        // Falls back to the device id when the user id is null or empty, so feeds can be requested
        // before login.
        String userId = TextUtils.isEmpty(AppConfig.userId) ? AppConfig.deviceId : AppConfig.userId;
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("mfUserId", userId);
        dataMap.put("channelId", channelId);
        // Page size is fixed at 10 and sent as a string.
        dataMap.put("pageSize", String.valueOf(10));
        dataMap.put("feedType", isVideo ? "VIDEO" : "NEWS");
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().getNewsList(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable requestAuthCode(String phoneNum, String accessType, ResponseCallback<Messages.BOOL_OBJ> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("phoneNum", phoneNum);
        dataMap.put("accessType", accessType);
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().requestAuthCode(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable phoneLogin(String phoneNum, String code, ResponseCallback<Messages.USER_INFO> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("phoneNum", phoneNum);
        dataMap.put("code", code);
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().phoneLogin(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable passwordLogin(String phoneNum, String password, ResponseCallback<Messages.USER_INFO> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("phoneNum", phoneNum);
        dataMap.put("passWord", password);
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().passwordLogin(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable partnerLogin(int loginType, PartnerUserInfo partner, ResponseCallback<Messages.USER_INFO> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("loginType", loginType);
        dataMap.put("partner", partner);
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().partnerLogin(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable register(String phoneNum, String password, String code, ResponseCallback<Messages.USER_INFO> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("phoneNum", phoneNum);
        dataMap.put("passWord", password);
        dataMap.put("code", code);
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().register(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable autoLogin(String userId, int loginType, ResponseCallback<Messages.BOOL_OBJ> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        // loginType goes out as a string here and in getUserInfo, but as an int in partnerLogin.
        dataMap.put("loginType", String.valueOf(loginType));
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().autoLogin(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable getUserInfo(String userId, int loginType, ResponseCallback<Messages.USER_INFO> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", userId);
        dataMap.put("loginType", String.valueOf(loginType));
        Map<String, Object> params = buildParams(dataMap);

        return subscribeRequest(getService().getUserInfo(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable getSearchWords(ResponseCallback<Messages.SEARCH_WORD_INFO> callback) {
        Map<String, Object> params = buildParams(null);
        return subscribeRequest(getService().getSearchWords(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable submitFeedback(String description, String contact, ResponseCallback<Messages.BOOL_OBJ> callback) {
        Map<String, Object> data = new HashMap<>();
        data.put("description", description);
        data.put("contactInfo", contact);
        // Sends the description and contact directly as the body, with no buildParams wrapper and
        // no signature; the hostIndex header makes the interceptor route it to the media host.
        return subscribeRequest(getService().submitFeedback(1, data), callback);
    }

    public static Disposable getBigPictures(int page, ResponseCallback<Messages.BIG_PICTURE> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("pageSize", String.valueOf(10));
        dataMap.put("pageNumber", String.valueOf(page));
        // The body holds only the data entry, with no extendParam or device block, and it is still
        // signed as the Header-Agent header.
        Map<String, Object> params = new HashMap<>();
        params.put("data", dataMap);

        return subscribeRequest(getService().getBigPictures(ApiHelper.buildSignedParams(params), params), callback);
    }

    public static Disposable getWallpapers(int page, ResponseCallback<Messages.WALLPAPER> callback) {
        Map<String, Object> dataMap = new HashMap<>();
        // Wallpaper pages hold 24 items, against 10 for big pictures.
        dataMap.put("pageSize", String.valueOf(24));
        dataMap.put("pageNumber", String.valueOf(page));
        Map<String, Object> params = new HashMap<>();
        params.put("data", dataMap);

        return subscribeRequest(getService().getWallpapers(ApiHelper.buildSignedParams(params), params), callback);
    }
}
