/*
 * Drives one QQ login or share for the request that beginLogin or beginShare stored in
 * currentRequest, so that request must exist before the constructor runs. The base constructor
 * calls start(), which creates the Tencent instance and then either starts login or builds a share
 * bundle. The SDK reports back through the IUiListener methods, and each of them ends in finish
 * with 0, a negative code or the SDK's own error code. Login takes two onComplete replies, the
 * token and then the profile, while a share takes one. onActivityResult must be forwarded here for
 * the SDK replies to arrive, and release deletes the saved image and logs out.
 */
package com.teldalin.phoenix.social.platform;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.teldalin.phoenix.social.ShareContent;
import com.teldalin.phoenix.social.SocialShare;
import com.teldalin.phoenix.social.bean.SLoginInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

import org.json.JSONObject;

/**
 * QQ平台
 * 主要解决：登录，分享
 */
public final class QqPlatform extends PlatformBase implements IUiListener {
    /**
     * 腾讯账号
     */
    private Tencent tencent;
    /**
     * 为true时表示当前为分享请求
     */
    private boolean sharing;

    /**
     * 分享图片保存地址
     */
    private String imagePath;

    /**
     * 构造函数
     *
     * @param activity 上下文
     */
    public QqPlatform(Activity activity) {
        super(activity);
    }

    /**
     * Runs from the PlatformBase constructor before this class's constructor body, so a field
     * given an initializer would overwrite what is set here; none here has one.
     */
    @Override
    protected void start() {
        tencent = Tencent.createInstance(SocialShare.qqAppId, activity.getApplicationContext());

        // Null share content means a login, whichever begin method built the request.
        if (null == currentRequest.shareContent) {
            // 登录
            tencent.login(activity, "all", this);
        } else {
            // 分享
            sharing = true;
            shareToQq(currentRequest.shareContent);
        }
    }

    /**
     * 开始分享到QQ
     *
     * @param shareContent 分享内容
     */
    public void shareToQq(ShareContent shareContent) {
        try {
            Bundle params = new Bundle();

            int type;
            // With a url the share uses type 1 and sends an empty title or summary when one is
            // missing; without a url it uses type 5 and shares only a locally saved image.
            if (!TextUtils.isEmpty(shareContent.url)) {
                type = 1;
                params.putString("targetUrl", shareContent.url);
                params.putString("title",
                        TextUtils.isEmpty(shareContent.title) ? "" : shareContent.title);
                params.putString("summary",
                        TextUtils.isEmpty(shareContent.summary) ? "" : shareContent.summary);

                // The saved bitmap is used only when storage read permission is granted; otherwise
                // imageUrl is passed, and it may be null.
                int state = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (null != shareContent.bitmap && state == PackageManager.PERMISSION_GRANTED) {
                    // saveBitmap returns null on any failure, so imageLocalUrl may be null.
                    imagePath = saveBitmap(currentRequest.shareContent.bitmap);
                    params.putString("imageLocalUrl", imagePath);
                } else {
                    params.putString("imageUrl", shareContent.imageUrl);
                }
            } else {
                type = 5;
                // A null bitmap makes saveBitmap fail inside its own try and return null, which
                // leaves no local image.
                imagePath = saveBitmap(shareContent.bitmap);
                params.putString("imageLocalUrl", imagePath);
                if (!TextUtils.isEmpty(shareContent.imageUrl)) {
                    params.putString("targetUrl", shareContent.imageUrl);
                }
            }
            // shareType 1 sets cflag 1, and every other shareType sets cflag 2.
            if (currentRequest.shareType == 1) {
                // 分享到空间
                params.putInt("cflag", 1);
            } else {
                params.putInt("cflag", 2);
            }
            params.putInt("req_type", type);
            tencent.shareToQQ(activity, params, this);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any exception while building the bundle or calling the SDK ends the request with
            // -1001.
            finish(-1001);
        }
    }

    @Override
    public void onComplete(Object raw) {
        if (raw instanceof JSONObject) {
            // A share sets sharing, so any JSON reply finishes at once. Login gets two
            // replies: first the token, then the user info. Whether loginInfo is null tells which
            // one this is.
            if (!sharing) {
                try {
                    JSONObject response = (JSONObject) raw;
                    if (null == loginInfo) {
                        loginInfo = new SLoginInfo();
                        loginInfo.access_token = response.getString("access_token");
                        String expireTime = response.getString("expires_in");
                        loginInfo.expires_in = parseExpireTime(expireTime);
                        loginInfo.openid = response.getString("openid");
                        // Storing the openid and token on the Tencent instance lets getQQToken
                        // carry them into the profile request below. The SDK gets the raw seconds
                        // string, while loginInfo keeps parseExpireTime's value: for example,
                        // "7200" becomes now plus 7,140,000 ms.
                        tencent.setOpenId(loginInfo.openid);
                        tencent.setAccessToken(loginInfo.access_token, expireTime);

                        // The profile reply comes back to this same onComplete, with loginInfo now
                        // set.
                        new UserInfo(activity, tencent.getQQToken()).getUserInfo(this);
                    } else {
                        loginInfo.nickname = response.getString("nickname");
                        loginInfo.avatar = response.getString("figureurl_qq_2");
                        finish(0);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    finish(-1001);
                }
            } else {
                finish(0);
            }
        } else {
            // A reply that is not a JSON object fails the request.
            finish(-1001);
        }
    }

    @Override
    public void onError(UiError error) {
        // The SDK's own error code is passed through as the result.
        finish(error.errorCode);
    }

    @Override
    public void onCancel() {
        // Cancelling on the QQ side ends the request with -1003.
        finish(-1003);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data for this one request and result code pair also goes to handleResultData with this
        // listener; onActivityResultData then runs for every result.
        if (requestCode == 10100 && resultCode == 11101) {
            Tencent.handleResultData(data, this);
        }

        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void release() {
        // Deletes the JPEG that saveBitmap wrote for a share, if there is one.
        if (null != imagePath) {
            (new File(imagePath)).delete();
        }

        if (null != tencent) {
            tencent.logout(activity);
            tencent = null;
        }

        // Runs last, so the bitmap is recycled and currentRequest cleared only after the file is
        // removed and the session is logged out.
        super.release();
    }

    /**
     * QQ是否安装
     *
     * @param context 上下文
     * @return true表示安装，false表示未安装
     */
    public static boolean isQqInstalled(Context context) {
        // Reports installed only when the package manager knows this package; any lookup exception
        // counts as not installed.
        return isAppInstalled(context, "com.tencent.mobileqq");
    }
}
