package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ SDK's user-info request: for a signed-in session, answers on the main thread
 * with a nickname made from the open id and an avatar URL on the image path the stub backend
 * serves; without a session, with an error.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openId = token.getOpenId();
                if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(token.getAccessToken())) {
                    listener.onError(new UiError(-1, "not signed in", null));
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
                    response.put("figureurl_qq_2", "http://qlogo.example/img/100x100/" + (openId.hashCode() & 0xff) + ".png");
                    listener.onComplete(response);
                } catch (JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
