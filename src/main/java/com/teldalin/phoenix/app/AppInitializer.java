/*
 * Runs process startup. It reads the channel meta-data, marks the first launch of the day, sets up
 * analytics and push, fills AppConfig, AppGlobals and SocialShare constants, and starts ad
 * networks from any config an earlier run saved. A background thread then sets up the remaining
 * SDKs and requests the remote app config and both channel lists. When a fresh config arrives it
 * is saved and initAdvertSdks runs again; the guard in each per-network method skips any network
 * whose app id is already recorded, so none is set up twice.
 */
package com.teldalin.phoenix.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.teldalin.murphy.sdk.MurphyNewsMobs;
import com.teldalin.murphy.sdk.NewsSdkConfig;
import com.teldalin.phoenix.anew.ui.main.MainNewActivity;
import com.teldalin.phoenix.constants.AppKeys;
import com.teldalin.phoenix.network.ApiHelper;
import com.teldalin.phoenix.network.ApiRequests;
import com.teldalin.phoenix.network.HttpError;
import com.teldalin.phoenix.network.ResponseCallback;
import com.teldalin.phoenix.network.model.Messages;
import com.teldalin.phoenix.network.model.app.AdvertInitParam;
import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.prefs.NewsPrefs;
import com.teldalin.phoenix.social.SocialShare;
import com.teldalin.phoenix.ui.center.LogRegActivity;
import com.teldalin.phoenix.ui.debug.DebugSettings;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;
import com.teldalin.phoenix.ui.details.WebEmbActivity;
import com.teldalin.phoenix.ui.feed.db.NewsDatabase;
import com.teldalin.phoenix.ui.widget.X5WebView;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.teldalin.phoenix.utils.EmulatorChecker;
import com.teldalin.phoenix.utils.FragmentTagUtils;
import com.teldalin.phoenix.utils.FrescoImageLoader;
import com.teldalin.phoenix.utils.LogUtils;
import com.teldalin.phoenix.utils.NetworkMonitor;
import com.teldalin.phoenix.wxapi.WXEntryActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.comm.managers.GDTAdSdk;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AppInitializer {

    /**
     * Shared by every loadAppConfig call in the process and never reset, so at most two retries
     * happen in total.
     */
    private static int configRetryCount = 0;

    public static void init(Application application) {
        String channelId = "";
        // Any failure here, including a manifest with no meta-data bundle (metaData null), leaves
        // channelId empty instead of aborting startup.
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            channelId = appInfo.metaData.getString("TD_CHANNEL_ID");
        } catch (Exception e) {
            e.printStackTrace();
            channelId = "";
        }
        AppConfig.channelName = "";
        AppConfig.channelId = channelId;
        // The stored day is compared with today's yyyy-MM-dd string and then overwritten, so only
        // the first init on a calendar day sees newDay true; a second launch that day finds equal
        // strings and gets false.
        String currentDay = NewsPrefs.getFirstEveryDayReward(application);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AppConfig.newDay = !today.equals(currentDay);
        NewsPrefs.setFirstEveryDayReward(application, today);
        initAnalytics(application);
        initConstants(application);
        // Uses the config saved by an earlier run; if none with advert init params exists, no
        // network starts here and they wait for loadAppConfig.
        initAdvertSdks(application);
        // Because the SDK work runs on this thread, init returns before initSdks, the config
        // request or the channel requests finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppInitializer.initSdks(application);
            }
        }).start();
    }

    private static void initAnalytics(Application application) {
        UMConfigure.init(application, "", AppConfig.channelId, UMConfigure.DEVICE_TYPE_PHONE, "");
        PushInitializer.init(application);
    }

    /**
     * Package-private so MyApplication.onCreate can run it before any activity; init runs it
     * again, rewriting the same values and reading the device id back from prefs.
     */
    static void initConstants(Context context) {
        LogUtils.level = 0;

        AppConfig.rootDir = context.getFilesDir().getAbsolutePath();
        AppConfig.cacheDir = context.getCacheDir().getAbsolutePath();
        AppConfig.extraKeys = new String[]{"", ""};
        AppConfig.extraValues = new String[]{"", ""};
        AppConfig.platformCode = "01";

        AppConfig.deviceModel = Build.MODEL;
        AppConfig.osVersion = Build.VERSION.RELEASE;
        AppConfig.appVersion = FragmentTagUtils.getVersionName(context);
        AppConfig.deviceId = NewsPrefs.getDeviceId(context);
        // The device id is made once: a random UUID with its four dashes removed, 32 hex
        // characters, saved to prefs so later launches reuse it.
        if (TextUtils.isEmpty(AppConfig.deviceId)) {
            AppConfig.deviceId = UUID.randomUUID().toString().replace("-", "");
            NewsPrefs.saveDeviceId(context, AppConfig.deviceId);
        }

        // PushInitializer's click handler and AppGlobals.launchMainActivity read these classes, so
        // they must be set before a push click or a launch check runs.
        AppGlobals.mainActivity = MainNewActivity.class;
        AppGlobals.loginActivity = LogRegActivity.class;
        AppGlobals.newsDetailsActivity = NewsDetailsActivity.class;
        AppGlobals.webEmbActivity = WebEmbActivity.class;

        SocialShare.qqAppId = "";
        SocialShare.wechatAppId = "";
        SocialShare.wechatAppSecret = "";
        SocialShare.weiboAppKey = "";
        SocialShare.weiboRedirectUrl = "http://www.app.example/oauth/default.html";
        SocialShare.pageActivity = WXEntryActivity.class;
    }

    private static void initSdks(final Application application) {
        EmulatorChecker.checkEmulator(application);
        NetworkMonitor.start(application);
        AnalyticsUtils.init(application.getApplicationContext());
        // The API environment is set before UserSession.init, which can send an auto-login
        // request, and before the config and channel requests at the end.
        ApiHelper.setEnvironment(DebugSettings.isHttpsScheme(application), DebugSettings.isStageDomain(application));
        FrescoImageLoader.initialize(application);
        UserSession.init(application);
        NewsDatabase.getInstance(application);

        MurphyNewsMobs.init(application, new NewsSdkConfig.Builder()
                .appId("")
                .appSecret("")
                .isDebug(true)
                .build());

        KsAdSDK.init(application, new SdkConfig.Builder()
                .appId("")
                .appName("")
                .build());

        com.ximalaya.ting.android.miyataopensdk.a xmConfig = new com.ximalaya.ting.android.miyataopensdk.a.a_2(
                "", "", "com.teldalin.phoenix", "6375")
                .a(true)
                .b(true)
                .a();
        XmUISdk.getInstance().init(application, xmConfig);

        initX5(application);
        // A fresh config may start ad networks through initAdvertSdks, so it is requested only
        // after the other SDKs are set up.
        loadAppConfig(application);
        // Loaded twice, once with isVideo false and once true; AppConfigStore saves each result
        // according to that flag.
        loadChannels(application, false);
        loadChannels(application, true);
    }

    /**
     * Setup failures are only printed so startup continues; an X5WebView is constructed only when
     * the view-init callback reports the X5 core.
     */
    private static void initX5(Context context) {
        try {
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    if (isX5Core) {
                        new X5WebView(context);
                    }
                }
            });
            QbSdk.setDownloadWithoutWifi(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Responses with code 10064 are retried while configRetryCount is below 2: counts 0 and 1
     * retry, so a third 10064 falls through to the data branch. A call with a null model does
     * nothing, and the error argument is not read.
     */
    private static void loadAppConfig(final Application application) {
        ApiRequests.getAppConfig(new ResponseCallback<Messages.APP_CONFIG_INFO>() {
            @Override
            public void onResult(Messages.APP_CONFIG_INFO model, HttpError error) {
                if (model != null) {
                    if (model.code == 10064 && configRetryCount < 2) {
                        loadAppConfig(application);
                        configRetryCount++;
                    } else if (model.data != null) {
                        // If checkChannel contains this device's lower-cased brand, the config is
                        // saved with advertConfig removed and no ad network starts; otherwise,
                        // including when checkChannel is null, it is saved as-is and
                        // initAdvertSdks runs with it.
                        String brand = Build.BRAND.toLowerCase();
                        if (model.data.checkChannel == null || !model.data.checkChannel.contains(brand)) {
                            AppConfigStore.saveAppConfig(application, model.data);
                            initAdvertSdks(application);
                        } else {
                            model.data.advertConfig = null;
                            AppConfigStore.saveAppConfig(application, model.data);
                        }
                    }
                }
            }
        });
    }

    private static void loadChannels(final Context context, final boolean isVideo) {
        ApiRequests.getChannelList(isVideo, new ResponseCallback<Messages.CHANNEL_LIST>() {
            @Override
            public void onResult(Messages.CHANNEL_LIST model, HttpError error) {
                // Only a response with non-null data is saved, so a failed request leaves whatever
                // list was stored before.
                if (model != null && model.data != null) {
                    AppConfigStore.saveChannels(context, isVideo, model.data);
                }
            }
        });
    }

    /**
     * Called from init with the saved config and from loadAppConfig with a fresh one. Every
     * network needs advertConfig.initParam; an exception from one network's setup is caught here
     * and also skips the networks after it.
     */
    private static void initAdvertSdks(Application application) {
        try {
            AppConfigInfo appConfig = AppConfigStore.getAppConfig(application);
            if (appConfig != null && appConfig.advertConfig != null && appConfig.advertConfig.initParam != null) {
                initGdtAd(application, appConfig.advertConfig.initParam);//广点通
                initOpenAd(application, appConfig.advertConfig.initParam);//穿山甲
                initBaiduAd(application, appConfig.advertConfig.initParam);//百度
                initWangXinAd(application, appConfig.advertConfig.initParam);//网信
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 广点通广告
     *
     * @param context
     * @param param
     */
    private static void initGdtAd(Context context, AdvertInitParam param) {
        // Once an app id is recorded, later calls return early, so the SDK is initialized at most
        // once per process; a missing id sets the key to null so a later config can try again.
        if (!TextUtils.isEmpty(AppKeys.gdtAppId)) return;
        if (param.gdtAd != null && !TextUtils.isEmpty(param.gdtAd.appId)) {
            // The trimmed id is used for both the SDK and the stored key, so an id of " 123 " is
            // stored as "123".
            GDTAdSdk.init(context, param.gdtAd.appId.trim());
            AppKeys.gdtAppId = param.gdtAd.appId.trim();
        } else {
            AppKeys.gdtAppId = null;
        }
    }

    /**
     * 穿山甲广告
     *
     * @param context
     * @param param
     */
    private static void initOpenAd(Context context, AdvertInitParam param) {
        if (!TextUtils.isEmpty(AppKeys.openAdAppId)) return;
        // Needs both appId and appName; with either missing the key is cleared and the SDK is not
        // started.
        if (param.openAd != null && !TextUtils.isEmpty(param.openAd.appId) && !TextUtils.isEmpty(param.openAd.appName)) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(param.openAd.appId.trim())
                    .appName(param.openAd.appName.trim())
                    .useTextureView(true)
                    .allowShowNotify(false)
                    .allowShowPageWhenScreenLock(false)
                    .directDownloadNetworkType(4, 5)
                    .supportMultiProcess(false)
                    .build());
            AppKeys.openAdAppId = param.openAd.appId.trim();
        } else {
            AppKeys.openAdAppId = null;
        }
    }

    /**
     * 百度广告
     *
     * @param context
     * @param param
     */
    private static void initBaiduAd(Context context, AdvertInitParam param) {
        if (!TextUtils.isEmpty(AppKeys.baiduAppId)) return;
        // Only records the trimmed id in AppKeys; no SDK call is made here.
        if (param.baiduAd != null && !TextUtils.isEmpty(param.baiduAd.appId)) {
            AppKeys.baiduAppId = param.baiduAd.appId.trim();
        } else {
            AppKeys.baiduAppId = null;
        }
    }

    /**
     * 网信广告
     *
     * @param param
     */
    private static void initWangXinAd(Application application, AdvertInitParam param) {
        if (!TextUtils.isEmpty(AppKeys.wangXinAppId)) return;
        // Like initBaiduAd, this only records the trimmed id in AppKeys.
        if (param.wangXinAd != null && !TextUtils.isEmpty(param.wangXinAd.appId)) {
            List<String> idfs = new ArrayList<>();
            idfs.add("10300");
            AppKeys.wangXinAppId = param.wangXinAd.appId.trim();
        } else {
            AppKeys.wangXinAppId = null;
        }
    }
}
