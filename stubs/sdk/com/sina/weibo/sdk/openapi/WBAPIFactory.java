package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Stand-in for the Weibo SDK (Weibo's sign-in service can't be had; the served SDK 11.11.1 needs
 * its native library and takes other arguments). authorize answers on the main thread, as the
 * Weibo app's activity result would, with a token made from the app key and the time;
 * authorizeCallback delivers it at once if still pending. shareMessage answers the same way: no app
 * is started, the activity gets the share's result (the text, as sent) on the main thread, and
 * doResultIntent then reports a result with data as complete, one without as cancelled.
 */
public final class WBAPIFactory {
    static final int REQUEST_SHARE = 10001;
    static final long EXPIRES_IN_MILLIS = 90L * 24 * 3600 * 1000;

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Activity activity) {
        return new Api(activity);
    }

    private static final class Api implements IWBAPI {
        private final Activity activity;
        private AuthInfo authInfo;
        private Runnable pendingAuth;
        private boolean sharing;

        Api(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        @Override
        public void authorize(final WbAuthListener listener) {
            pendingAuth = new Runnable() {
                @Override
                public void run() {
                    if (pendingAuth != this) return;
                    pendingAuth = null;
                    if (authInfo == null) {
                        listener.onError(new UiError(-1, "registerApp first"));
                        return;
                    }
                    String seed = authInfo.getAppKey() + ":" + activity.getPackageName();
                    String uid = Long.toString(UUID.nameUUIDFromBytes(seed.getBytes()).getMostSignificantBits() & Long.MAX_VALUE);
                    long now = System.currentTimeMillis();
                    String token = UUID.nameUUIDFromBytes((seed + ":" + now).getBytes()).toString().replace("-", "");
                    listener.onComplete(new Oauth2AccessToken(token, uid, now + EXPIRES_IN_MILLIS));
                }
            };
            new Handler(Looper.getMainLooper()).post(pendingAuth);
        }

        @Override
        public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            if (pendingAuth != null) pendingAuth.run();
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            final Intent result = new Intent().putExtra(Intent.EXTRA_TEXT, message.textObject == null ? "" : message.textObject.text);
            sharing = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                        onActivityResult.setAccessible(true);
                        onActivityResult.invoke(activity, REQUEST_SHARE, Activity.RESULT_OK, result);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            });
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (!sharing) return;
            sharing = false;
            if (data == null) {
                callback.onCancel();
            } else {
                callback.onComplete();
            }
        }
    }
}
