package com.teldalin.phoenix.social.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;

import com.teldalin.phoenix.social.ShareCallback;
import com.teldalin.phoenix.social.ShareContent;
import com.teldalin.phoenix.social.bean.SLoginInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 分享平台基础类
 */
public abstract class PlatformBase {

    /**
     * 当前登录/分享请求
     */
    protected static PendingRequest currentRequest;

    /**
     * The host page. finish() closes it and posts callbacks to its UI thread.
     */
    protected Activity activity;
    private Gson gson;
    private OkHttpClient httpClient;
    /**
     * 登录的用户信息
     */
    protected SLoginInfo loginInfo;

    /**
     * 开始登录
     *
     * @param loginType 登录类型
     * @param callback  登录回调
     */
    public static void beginLogin(int loginType, ShareCallback callback) {
        // 释放之前的资源
        if (null != currentRequest && null != currentRequest.shareContent) {
            // The replaced share's bitmap is freed and its callback dropped, so it never reports.
            // A replaced login request keeps its callback.
            currentRequest.shareContent.recycleBitmap();
            currentRequest.callback = null;
        }

        // Login requests leave shareType 0 and shareContent null. Platforms test shareContent to
        // tell login from share.
        currentRequest = new PendingRequest(loginType, callback);
    }

    /**
     * 开始分享
     *
     * @param shareType    分享类型
     * @param shareContent 分享内容
     * @param callback     回调
     */
    public static void beginShare(int shareType, ShareContent shareContent, ShareCallback callback) {
        // 释放之前的资源
        if (null != currentRequest && null != currentRequest.shareContent) {
            currentRequest.shareContent.recycleBitmap();
            currentRequest.callback = null;
        }

        currentRequest = new PendingRequest(shareType, shareContent, callback);
    }
    /**
     * 构造函数
     *
     * @param activity 宿主
     */
    public PlatformBase(Activity activity) {
        // activity must be set before start(), because subclasses use it there. start() runs
        // inside this constructor, so subclass fields must not have initializers. An initializer
        // would overwrite what start() set.
        this.activity = activity;
        // 启动任务
        start();
    }

    /**
     * 启动任务
     */
    protected abstract void start();

    /**
     * 拿到当前请求
     *
     * @return 当前请求
     */
    public static PendingRequest getCurrentRequest() {
        return currentRequest;
    }

    /**
     * 窗口焦点变化
     *
     * @param hasFocus 是否获得焦点
     */
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    /**
     * 销毁事件
     */
    public void onDestroy() {
    }

    /**
     * 拿到http实例
     *
     * @return http实例
     */
    public OkHttpClient getHttpClient() {
        if (null == httpClient) {
            // Built once per platform on first use, with a 30 s connect timeout and 10 s read and
            // write timeouts.
            httpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(30000, TimeUnit.MILLISECONDS)
                    .readTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000, TimeUnit.MILLISECONDS)
                    .build();
        }

        return httpClient;
    }

    /**
     * json解析
     *
     * @param json json数据
     * @param cls  结构体
     * @param <T>  类型
     * @return json对象
     */
    public <T> T fromJson(String json, Class<T> cls) {
        if (null == gson) {
            gson = new GsonBuilder().setPrettyPrinting().create();
        }

        return gson.fromJson(json, cls);
    }

    /**
     * 释放
     */
    public void release() {
        // Frees the share bitmap and clears the static request. Later finish() calls then find no
        // callback.
        if (null != currentRequest && null != currentRequest.shareContent)
            currentRequest.shareContent.recycleBitmap();
        currentRequest = null;
    }

    /**
     * 结束当前页面
     *
     * @param result 结果
     */
    public void finish(final int result) {
        // The callback is cleared before posting, so it runs at most once per request even if
        // finish() is called again.
        if (null != currentRequest && null != currentRequest.callback) {
            final ShareCallback callback = currentRequest.callback;
            currentRequest.callback = null;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // loginInfo is read when this runs on the UI thread, not when finish() is
                    // called.
                    callback.onResult(loginInfo, result);
                }
            });
        }

        // The page is closed on every finish, with or without a callback.
        if (!activity.isFinishing())
            activity.finish();
    }

    /**
     * 转换过期时间
     *
     * @param expireTime 过期时间，单位为s
     * @return 过期时间戳，单位ms
     */
    protected static long toExpireTime(long expireTime) {
        // Converts seconds to an absolute ms time, minus a one-minute margin. For example, 7200 s
        // at time T gives T + 7,140,000 ms.
        return System.currentTimeMillis() + expireTime * 1000L - 60000L;
    }

    /**
     * 解析过期时间
     *
     * @param expireTime 过期时间
     * @return 过期时间
     */
    protected static long parseExpireTime(String expireTime) {
        // Throws NumberFormatException on non-numeric text. QqPlatform's caller catches it.
        return toExpireTime(Long.parseLong(expireTime));
    }

    /**
     * 保存bitmap
     *
     * @param bitmap 要保存的bitmap
     * @return 保存后的文件，失败返回null
     */
    public static String saveBitmap(Bitmap bitmap) {
        String path;
        try {
            // Files go under teldalin/cache/ on external storage and are named by the current ms
            // time in hex. For example, 255 gives ff.jpeg. Two saves in the same millisecond share
            // a name.
            String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/teldalin/cache/";
            File dir = new File(baseDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            path = String.format(Locale.ROOT, "%s%x.jpeg", baseDir, System.currentTimeMillis());
            FileOutputStream file = new FileOutputStream(new File(path));
            try {
                // JPEG at quality 100. JPEG keeps no alpha channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, file);
            } finally {
                file.close();
            }
        } catch (Exception ex) {
            // Any failure, including a null bitmap, returns null.
            path = null;
        }

        return path;
    }

    /**
     * 接收其它页面设置的结果
     *
     * @param requestCode 请求码
     * @param resultCode  请求结果
     * @param data        返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 接收新的intent
     *
     * @param intent intent
     */
    public void onNewIntent(Intent intent) {
    }

    /**
     * 判断APP是否安装
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return true表示安装，false表示未安装
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any exception, including a missing package, counts as not installed.
            packageManager.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 待请求
     */
    public static class PendingRequest {
        /**
         * 登录类型
         */
        public int loginType;
        /**
         * 分享类型
         */
        public int shareType;
        /**
         * 分享内容
         */
        public ShareContent shareContent;
        /**
         * 回调
         */
        public ShareCallback callback;
        /**
         * 待认证的Token
         */
        public String pendingToken;
        /**
         * 本地图片地址
         */
        public String localImagePath;

        /**
         * 构造函数
         *
         * @param loginType 登录类型
         * @param callback  回调
         */
        public PendingRequest(int loginType, ShareCallback callback) {
            this.loginType = loginType;
            this.callback = callback;
        }

        /**
         * 构造函数
         *
         * @param shareType    分享类型
         * @param shareContent 分享内容
         * @param callback     回调
         */
        public PendingRequest(int shareType, ShareContent shareContent, ShareCallback callback) {
            this.shareType = shareType;
            this.shareContent = shareContent;
            this.callback = callback;
        }
    }
}
