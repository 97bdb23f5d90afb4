package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the QQ open SDK (QQ's sign-in and share service can't be had). login answers with
 * an open id made from the app id and package and a token made from the app id and the time;
 * shareToQQ completes when its required fields are there. Answers come on the main thread, as the
 * QQ app's activity results would; handleResultData and onActivityResultData deliver any still
 * pending at once.
 */
public class Tencent {
    static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Runnable> PENDING = new ArrayList<>();

    private final String appId;
    private final Context context;
    private QQToken token = new QQToken();

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * The activity and scope are ignored here, and neither QQ nor a web page opens; the real SDK
     * starts QQ's sign-in for the permissions the scope asks.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        try {
            JSONObject response = new JSONObject();
            response.put("openid", hex("openid:" + appId + ":" + context.getPackageName()));
            response.put("access_token", hex("token:" + appId + ":" + System.currentTimeMillis()));
            response.put("expires_in", EXPIRES_IN_SECONDS);
            answer(listener, response);
        } catch (JSONException e) {
            answer(listener, new UiError(-1, e.getMessage(), null));
        }
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int type = params.getInt("req_type", 1);
        String required = type == 5 ? "imageLocalUrl" : "targetUrl";
        if (TextUtils.isEmpty(params.getString(required))) {
            answer(listener, new UiError(-1, required + " is empty", null));
            return;
        }
        answer(listener, new JSONObject());
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token = new QQToken();
    }

    /**
     * This and onActivityResultData ignore all their arguments in this stub and hand any pending
     * answer to the listener given at login or share; the real SDK reads the result from data and
     * reports it to the listener passed here.
     */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        return deliverPending();
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return deliverPending();
    }

    private static void answer(final IUiListener listener, final Object result) {
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                if (!PENDING.remove(this)) return;
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        };
        PENDING.add(delivery);
        MAIN.post(delivery);
    }

    private static boolean deliverPending() {
        List<Runnable> pending = new ArrayList<>(PENDING);
        for (Runnable delivery : pending) {
            delivery.run();
        }
        return !pending.isEmpty();
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
    }
}
