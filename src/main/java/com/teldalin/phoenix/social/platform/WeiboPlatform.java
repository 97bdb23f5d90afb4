/*
 * Drives one Weibo login or share for the request stored in currentRequest, using the Weibo SDK
 * and OkHttp. The base constructor calls start(), which registers the app and then either starts
 * authorization or begins a share. It records which one in authorizing, so that onActivityResult
 * can route the SDK reply. Login runs from onComplete to fetchUserInfo over HTTP and then to
 * finish. A share may first download its image before sendMessage hands the message to the SDK.
 * The calls array holds HTTP calls in flight so that release can cancel them, and the HTTP
 * callbacks run off the UI thread and call finish from there.
 */
package com.teldalin.phoenix.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.teldalin.phoenix.social.ShareContent;
import com.teldalin.phoenix.social.SocialShare;
import com.teldalin.phoenix.social.bean.SLoginInfo;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 微博平台
 * 主要解决：登录，分享
 */
public final class WeiboPlatform extends PlatformBase implements WbAuthListener {
    /**
     * 授权范围
     */
    private static String followScope = "follow_app_official_microblog";

    /**
     * 是否处于授权流程
     */
    private boolean authorizing;

    /**
     * 微博API
     */
    private IWBAPI wbApi;

    /**
     * 请求数组
     */
    private Call[] calls;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public WeiboPlatform(Activity activity) {
        super(activity);
    }

    @Override
    protected void start() {
        // Allocated here because start runs from the base constructor, before any field
        // initializer of this class, and an initializer would replace the array after start had
        // used it. Slot 0 holds the image download or the profile request, and sendMessage runs
        // only while slot 1 holds no call.
        calls = new Call[2];

        AuthInfo authInfo = new AuthInfo(activity, SocialShare.weiboAppKey, SocialShare.weiboRedirectUrl, followScope);
        wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, authInfo);

        // Null share content means a login; authorizing tells onActivityResult whether to send the
        // result to authorization or to share handling.
        if (null == currentRequest.shareContent) {
            // 登录
            wbApi.authorize(this);
            authorizing = true;
        } else {
            // 分享
            shareToWeibo(currentRequest.shareContent);
            authorizing = false;
        }
    }

    /**
     * 开始分享到微博
     *
     * @param shareContent 分享内容
     */
    public void shareToWeibo(final ShareContent shareContent) {
        // A share with no bitmap but an imageUrl starting with http downloads the image first. A
        // share with a bitmap or any other imageUrl goes straight to sendMessage, which never
        // reads imageUrl.
        if (null == shareContent.bitmap && !TextUtils.isEmpty(shareContent.imageUrl) && shareContent.imageUrl.startsWith("http")) {
            Request request = new Request.Builder().url(shareContent.imageUrl).get().build();
            calls[0] = getHttpClient().newCall(request);
            // OkHttp runs these callbacks on a background thread, so sendMessage is called from
            // there; a failed download still shares, just without an image.
            calls[0].enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    calls[0] = null;
                    if (null == calls[1])
                        sendMessage(shareContent);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (null != response && null != response.body()) {
                        InputStream inputStream = response.body().byteStream();
                        // decodeStream returns null for data it cannot decode, and the share then
                        // goes without an image.
                        shareContent.bitmap = BitmapFactory.decodeStream(inputStream);
                        response.close();
                    }

                    calls[0] = null;
                    if (null == calls[1])
                        sendMessage(shareContent);
                }
            });
        } else if (null == calls[1]) {
            sendMessage(shareContent);
        }
    }

    /**
     * 发送消息
     *
     * @param shareContent 内容
     */
    private void sendMessage(ShareContent shareContent) {
        try {
            WeiboMultiMessage msg = new WeiboMultiMessage();
            String shareText = "";

            // Title and url are joined with no separator: title Hi and url u give the text Hiu.
            // When both are empty, no text object is attached.
            if (!TextUtils.isEmpty(shareContent.title))
                shareText += shareContent.title;

            if (!TextUtils.isEmpty(shareContent.url))
                shareText += shareContent.url;

            if (!TextUtils.isEmpty(shareText)) {
                TextObject textObject = new TextObject();
                textObject.text = shareText;
                msg.textObject = textObject;
            }

            if (null != shareContent.bitmap) {
                ImageObject imageObject = new ImageObject();
                // The image is scaled down to at most 500 * 1024 = 512,000 pixels before it is
                // handed over.
                imageObject.setImageData(scaleBitmap(shareContent.bitmap, 500 * 1024));
                msg.imageObject = imageObject;
            }

            wbApi.shareMessage(msg, false);
        } catch (Exception ex) {
            // Any failure while building or sending the message ends the request with -1001.
            ex.printStackTrace();
            finish(-1001);
        }
    }

    /**
     * Shrinks both sides by the square root of maxPixelCount over the pixel count, so the area
     * lands near the limit and the aspect ratio holds. For example, 1000 by 1000 is 1,000,000
     * pixels; the scale is the square root of 0.512, about 0.7155, which gives about 716 by 716.
     * At or below the limit the same bitmap object is returned, not a copy.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int maxPixelCount) {
        int width = origin.getWidth();
        int height = origin.getHeight();
        int pixelCount = width * height;
        if (pixelCount > maxPixelCount) {
            float scale = (float) Math.sqrt((float) maxPixelCount / pixelCount);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        }
        return origin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != wbApi) {
            // Authorization results go to the SDK's auth handling, which reaches onComplete,
            // onError or onCancel below. Otherwise the intent is read as a share result: 0 for
            // success, -1001 for an error and -1002 for a cancel.
            if (authorizing) {
                wbApi.authorizeCallback(requestCode, resultCode, data);
            } else {
                wbApi.doResultIntent(data, new WbShareCallback() {
                    @Override
                    public void onComplete() {
                        finish(0);
                    }

                    @Override
                    public void onError(UiError error) {
                        finish(-1001);
                    }

                    @Override
                    public void onCancel() {
                        finish(-1002);
                    }
                });
            }
        }
    }

    @Override
    public void onComplete(final Oauth2AccessToken token) {
        // Moves to the UI thread before checking the session and starting the profile request.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An invalid session fetches nothing and fails the login.
                if (token.isSessionValid()) {
                    fetchUserInfo(token.getAccessToken(), token.getUid(), token.getExpiresTime());
                } else {
                    finish(-1001);
                }
            }
        });
    }

    @Override
    public void onError(UiError error) {
        finish(-1001);
    }

    @Override
    public void onCancel() {
        finish(-1002);
    }

    /**
     * 拉取用户信息
     */
    public void fetchUserInfo(final String token, String uid, final long expireTime) {
        // The profile request carries the token and uid as query parameters; the reply's
        // screen_name and profile_image_url become the nickname and avatar.
        String url = "https://api.weibo.com/2/users/show.json?access_token=" + token + "&uid=" + uid;
        Request request = new Request.Builder().url(url).get().build();
        calls[0] = getHttpClient().newCall(request);
        calls[0].enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure clears the slot and fails the login with -1001.
                calls[0] = null;
                finish(-1001);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An HTTP error (such as an expired token) or a body that parses to nothing fails
                // the login.
                if (null != response && null != response.body()) {
                    String body = response.body().string();
                    // Gson parses the body into a Map only for a successful status, and loginInfo
                    // is built only when that Map is non-null.
                    Map<String, Object> data = response.isSuccessful() ? fromJson(body, Map.class) : null;
                    if (null != data) {
                        loginInfo = new SLoginInfo();
                        loginInfo.access_token = token;
                        loginInfo.openid = uid;
                        loginInfo.expires_in = expireTime;
                        loginInfo.nickname = (String) data.get("screen_name");
                        loginInfo.avatar = (String) data.get("profile_image_url");
                    }
                }

                calls[0] = null;
                // loginInfo stays null when nothing was parsed, so the result is 0 only after a
                // profile was read. finish is called from the OkHttp thread and posts the callback
                // to the UI thread itself.
                finish(null != loginInfo ? 0 : -1001);
            }
        });
    }

    @Override
    public void release() {
        // Cancels each HTTP call still pending and clears its slot, so no late callback shares or
        // finishes, before super.release recycles the bitmap and clears currentRequest.
        if (null != calls) {
            for (int index = 0; index < calls.length; index++) {
                if (null != calls[index]) {
                    calls[index].cancel();
                    calls[index] = null;
                }
            }
        }

        super.release();
    }

    /**
     * 微博是否安装
     *
     * @param context 上下文
     * @return true表示安装，false表示未安装
     */
    public static boolean isWeiboInstalled(Context context) {
        // Reports installed only when the package manager knows this package; any lookup exception
        // counts as not installed.
        return isAppInstalled(context, "com.sina.weibo");
    }
}
