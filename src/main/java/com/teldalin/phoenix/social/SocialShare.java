/*
 * Static entry point for social login and share. Callers set the static app keys and pageActivity
 * first. Each call checks that the target app is installed; if it is not, it shows a toast and
 * reports failure through the callback. Otherwise it stores the request in PlatformBase's static
 * currentRequest and opens pageActivity. The Intent carries no extras, so the request reaches the
 * platform classes only through that static field.
 */
package com.teldalin.phoenix.social;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.social.platform.PlatformBase;
import com.teldalin.phoenix.social.platform.QqPlatform;
import com.teldalin.phoenix.social.platform.WeChatHandler;
import com.teldalin.phoenix.social.platform.WeiboPlatform;

/**
 * 分享类
 */
public abstract class SocialShare {
    /**
     * 登录/分享页面
     */
    public static Class<? extends Activity> pageActivity;

    /**
     * QQ AppId
     */
    public static String qqAppId;

    /**
     * 微信AppId
     */
    public static String wechatAppId;
    /**
     * 微信AppSecret
     */
    public static String wechatAppSecret;
    /**
     * 微博AppKey
     */
    public static String weiboAppKey;
    /**
     * 微博回调地址
     */
    public static String weiboRedirectUrl;

    /**
     * 登录
     *
     * @param context  上下文
     * @param type     登录的平台
     * @param callback 回调
     */
    public static void login(Activity context, int type, ShareCallback callback) {
        // Only types 0 to 2 are accepted; any other value returns without calling the callback.
        if (type < 0 || type >= 3)
            return;

        switch (type) {
            // Type 2 reaches the default branch, so it has no install check.
            case 0: // QQ
                if (!QqPlatform.isQqInstalled(context)) {
                    Toast.makeText(context, R.string.login_qq_failure, Toast.LENGTH_LONG).show();
                    // The callback receives null data and result -1003.
                    notifyFailure(callback);
                    return;
                }
                break;

            case 1: // 微信
                if (!WeChatHandler.isWeChatInstalled(context)) {
                    Toast.makeText(context, R.string.login_wx_failure, Toast.LENGTH_LONG).show();
                    notifyFailure(callback);
                    return;
                }
                break;

            default:
                break;
        }

        // The request must be stored before the page opens, because QqPlatform and WeiboPlatform
        // read currentRequest in start().
        PlatformBase.beginLogin(type, callback);
        context.startActivity(new Intent(context, pageActivity));
    }

    /**
     * 分享
     *
     * @param context  上下文
     * @param type     分享的平台
     * @param content  分享的内容
     * @param callback 回调
     */
    public static void share(Activity context, int type, ShareContent content, ShareCallback callback) {
        // Types 0 and 1 need QQ, types 2 and 3 need WeChat, and type 4 needs Weibo.
        switch (type) {
            case 0: // QQ
            case 1: // QQ空间
                if (!QqPlatform.isQqInstalled(context)) {
                    Toast.makeText(context, R.string.share_qq_failure, Toast.LENGTH_LONG).show();
                    // The content is not handed on, so its bitmap is freed here rather than left
                    // to the platform.
                    content.recycleBitmap();
                    notifyFailure(callback);
                    return;
                }
                break;

            case 2: // 微信
            case 3:
                if (!WeChatHandler.isWeChatInstalled(context)) {
                    Toast.makeText(context, R.string.share_wx_failure, Toast.LENGTH_LONG).show();
                    content.recycleBitmap();
                    notifyFailure(callback);
                    return;
                }
                break;

            case 4: // 微博
                if (!WeiboPlatform.isWeiboInstalled(context)) {
                    Toast.makeText(context, R.string.share_wb_failure, Toast.LENGTH_LONG).show();
                    content.recycleBitmap();
                    notifyFailure(callback);
                    return;
                }
                break;

            default:
                // An unknown type returns without recycling the bitmap or calling the callback.
                return;
        }

        // Defaults are written into the caller's own object before it is stored, so the platform
        // sees the filled-in text.
        if (TextUtils.isEmpty(content.title))
            content.title = context.getString(R.string.share_title);
        if (TextUtils.isEmpty(content.summary))
            content.summary = context.getString(R.string.share_summary);

        PlatformBase.beginShare(type, content, callback);
        context.startActivity(new Intent(context, pageActivity));
    }

    /**
     * 通知失败
     *
     * @param callback 回调
     */
    protected static void notifyFailure(ShareCallback callback) {
        // A null callback is allowed; the failure is then only shown by the toast.
        if (null != callback)
            callback.onResult(null, -1003);
    }
}
