package com.teldalin.murphy.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.teldalin.murphy.config.AppConstants;
import com.teldalin.murphy.http.model.Messages;
import com.teldalin.murphy.http.model.config.MurphySdkConfig;
import com.teldalin.murphy.http.model.zhihu.ZhiHuInfo;
import com.teldalin.murphy.sdk.NewsSdkConfig;
import com.teldalin.murphy.ui.debug.DebugInfoStore;
import com.teldalin.murphy.utils.DataUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's HTTP requests. Server requests go to the domain set in DebugActivity, else to the
 * SDK's own, and carry appId, version, timestamp and an HMAC-MD5 sign of them made with the
 * secret. Every callback runs on the main thread, with the parsed answer (null on failure) and the
 * server's message or the failure's.
 */
public class HttpClient {

    public interface ResponseCallback<T> {
        void onResponse(T response, String msg);
    }

    private static final String DEFAULT_DOMAIN = "https://news-sdk.example";
    private static final String SDK_VERSION = "1.0.0";

    private static final OkHttpClient client = new OkHttpClient();
    private static Context context;
    private static NewsSdkConfig sdkConfig;

    public static void init(Context context, NewsSdkConfig config) {
        HttpClient.context = context.getApplicationContext();
        HttpClient.sdkConfig = config;
    }

    public static Call getConfig(ResponseCallback<MurphySdkConfig> callback) {
        return request(domain() + "/murphy/v1/sdk/config", signedParams(null), MurphySdkConfig.class, callback);
    }

    public static Call getChannels(ResponseCallback<Messages.CHANNEL_LIST> callback) {
        return request(domain() + "/murphy/v1/news/channels", signedParams(null), Messages.CHANNEL_LIST.class, callback);
    }

    /**
     * The server hands out each channel's next page; retried marks the one retry after an empty one.
     */
    public static Call requestNewsList(boolean retried, String channelId, ResponseCallback<Messages.NEWS_LIST> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("retried", String.valueOf(retried));
        return request(domain() + "/murphy/v1/news/list", signedParams(params), Messages.NEWS_LIST.class, callback);
    }

    /**
     * One item of a channel, for its details screen.
     */
    public static Call requestNewsDetails(String channelId, String messageId, ResponseCallback<Messages.NEWS_DETAILS> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("channelId", channelId);
        params.put("messageId", messageId);
        return request(domain() + "/murphy/v1/news/details", signedParams(params), Messages.NEWS_DETAILS.class, callback);
    }

    /**
     * The ZhiHu card of position id, from the URL the SDK config gives, with the partner appended.
     */
    public static Call requestZhiHu(Context context, String url, String id, ResponseCallback<ZhiHuInfo> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        return request(DataUtils.appendPartner(url, AppConstants.partnerId), params, ZhiHuInfo.class, callback);
    }

    /**
     * A tracking URL given by the content (impressions, clicks).
     */
    public static Call sendReport(String url, Map<String, String> params, ResponseCallback<String> callback) {
        return get(url, params, callback);
    }

    public static Call get(String url, Map<String, String> params, ResponseCallback<String> callback) {
        return request(url, params, String.class, callback);
    }

    private static String domain() {
        String domain = DebugInfoStore.getAppDomain(context);
        return TextUtils.isEmpty(domain) ? DEFAULT_DOMAIN : domain;
    }

    private static String orDefault(String debugValue, String value) {
        return TextUtils.isEmpty(debugValue) ? value : debugValue;
    }

    private static Map<String, String> signedParams(Map<String, String> extra) {
        TreeMap<String, String> params = new TreeMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("appId", orDefault(DebugInfoStore.getAppAppId(context), sdkConfig.appId));
        params.put("version", orDefault(DebugInfoStore.getAppVersion(context), SDK_VERSION));
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        String secret = orDefault(DebugInfoStore.getAppSecret(context), sdkConfig.appSecret);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        // No sign without a secret: HMAC takes no empty key.
        byte[] sign = TextUtils.isEmpty(secret) ? null : DataUtils.hmacMd5(text.toString(), secret);
        if (sign != null) {
            params.put("sign", Base64.encodeToString(sign, Base64.NO_WRAP));
        }
        return params;
    }

    /**
     * Returns null, after telling the callback, when the URL is not an http(s) URL. A debug domain
     * also sets the scheme of every request, reports included, so that a plain-http test server
     * gets them all.
     */
    private static <T> Call request(String url, Map<String, String> params, final Class<T> type, final ResponseCallback<T> callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            deliver(callback, null, "invalid url: " + url);
            return null;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        HttpUrl debugDomain = HttpUrl.parse(DebugInfoStore.getAppDomain(context));
        if (debugDomain != null) {
            builder.scheme(debugDomain.scheme());
        }
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Call call = client.newCall(new Request.Builder().url(builder.build()).build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call tells nobody: its caller has gone.
                if (!call.isCanceled()) {
                    deliver(callback, null, e.getMessage());
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliver(callback, null, "HTTP " + response.code());
                        return;
                    }
                    String text = body.string();
                    T result = type == String.class ? (T) text : DataUtils.fromJson(text, type);
                    deliver(callback, result, result instanceof Messages.RespInfo ? ((Messages.RespInfo<?>) result).message : null);
                } catch (Exception e) {
                    deliver(callback, null, e.getMessage());
                }
            }
        });
        return call;
    }

    private static <T> void deliver(final ResponseCallback<T> callback, final T response, final String msg) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(response, msg);
                }
            });
        }
    }
}
