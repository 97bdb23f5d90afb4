/*
 * Starts the SDK and applies its remote settings. init fills the global AppConstants from the app
 * and the given config, keeps one random uid in preferences, opens the lock-screen feed at each
 * screen-off while AdSdkConfig.newsFeedEnabled is set, and runs applyConfig twice: first on the
 * config ConfigManager has saved, then on the server's answer. applyConfig walks the feed and
 * lock-screen configs down to their ad code entries and copies each platform's adAppId, or a flag,
 * into AdSdkConfig. checkLockPermission is called separately from an Activity and shows its dialog
 * at most once, as recorded in preferences.
 */
package com.teldalin.murphy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.teldalin.murphy.config.AdSdkConfig;
import com.teldalin.murphy.config.AppConstants;
import com.teldalin.murphy.http.model.config.MurphySdkConfig;
import com.teldalin.murphy.http.model.config.NewsAdvertItem;
import com.teldalin.murphy.http.model.config.NewsFeedConfig;
import com.teldalin.murphy.net.HttpClient;
import com.teldalin.murphy.prefs.PreferenceHelper;
import com.teldalin.murphy.ui.screen.LockScreenActivity;
import com.teldalin.murphy.utils.ActivityTracker;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.Logger;
import com.teldalin.murphy.utils.ResourceUtils;

import java.util.List;
import java.util.UUID;

/**
 * SDK 入口
 */
public class MurphyNewsMobs {

    /**
     * Sets the constants, tracks the activities opened over the lock screen, starts the lock screen
     * when the screen turns off (with the feed on), and fetches the SDK config: the saved one is
     * used until the server's answer is saved in its place.
     */
    public static void init(final Application application, NewsSdkConfig config) {
        AppConstants.debugMode = config.isDebug;
        AppConstants.productId = application.getPackageName();
        AppConstants.partnerId = config.appId;
        AppConstants.aid = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The uid is made only when none is stored, so later launches reuse the same value.
        String uid = PreferenceHelper.getString(application, "murphy_sdk_info", "uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            PreferenceHelper.putString(application, "murphy_sdk_info", "uid", uid);
        }
        AppConstants.uid = uid;
        ActivityTracker.registerLifecycle(application);
        // 屏幕关闭时打开锁屏信息流
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is read at each screen-off, not at registration, so a config applied
                // later takes effect from the next screen-off.
                if (AdSdkConfig.newsFeedEnabled) {
                    // A receiver's context is not an Activity, so starting one from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    context.startActivity(new Intent(context, LockScreenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        HttpClient.init(application, config);
        // The saved config is applied before the request, so the feed flag and app ids are set
        // even when the server can't be reached; if nothing usable is saved, applyConfig returns
        // without change.
        applyConfig(ConfigManager.getConfig(application));
        HttpClient.getConfig(new HttpClient.ResponseCallback<MurphySdkConfig>() {
            @Override
            public void onResponse(MurphySdkConfig response, String msg) {
                // A reply without sdkConfigApiDTO is neither saved nor applied, so the saved
                // config stays in force.
                if (response != null && response.sdkConfigApiDTO != null) {
                    ConfigManager.saveConfig(application, response);
                    applyConfig(response);
                } else {
                    Logger.logWarn("MurphyNewsMobs: 配置获取失败 " + msg);
                }
            }
        });
    }

    /**
     * The lock screen is started from the background, over other apps: that needs the permission
     * to show over them. Asks the user for it once, when it isn't granted.
     */
    public static void checkLockPermission(final Activity activity) {
        // Below Android 6.0 there is no runtime overlay permission to ask for; any stored
        // lockPermissionAsked value means the dialog was already shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
                || PreferenceHelper.getString(activity, "murphy_sdk_info", "lockPermissionAsked", null) != null) {
            return;
        }
        // Stored before the dialog shows, so dismissing it or choosing later still counts as
        // asked.
        PreferenceHelper.putString(activity, "murphy_sdk_info", "lockPermissionAsked", "true");
        new AlertDialog.Builder(activity)
                .setMessage(ResourceUtils.getString(activity, "murphy_lock_permission_msg"))
                .setPositiveButton(ResourceUtils.getString(activity, "murphy_lock_permission_open"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(ResourceUtils.getString(activity, "murphy_lock_permission_later"), null)
                .show();
    }

    private static void applyConfig(MurphySdkConfig config) {
        if (config == null || config.sdkConfigApiDTO == null) {
            return;
        }
        // Only the feed config turns the feed on: a lock-screen config alone leaves it off, and a
        // config without a feed part turns it off again.
        AdSdkConfig.newsFeedEnabled = config.sdkConfigApiDTO.sdkFeedConfig != null;
        // Both configs write the same AdSdkConfig fields and the lock-screen one runs last, so for
        // a platform listed in both, its lock-screen entry wins; a later entry with a null adAppId
        // also replaces an earlier id.
        applyAdApps(config.sdkConfigApiDTO.sdkFeedConfig);
        applyAdApps(config.sdkConfigApiDTO.sdkLockScreenConfig);
    }

    // 各广告平台的appId取自配置里的广告码
    private static void applyAdApps(NewsFeedConfig feedConfig) {
        if (feedConfig != null) {
            applyAdApps(feedConfig.sdkNewsAdConfigList);
            applyAdApps(feedConfig.sdkVideoAdConfigList);
        }
    }

    private static void applyAdApps(List<NewsAdvertItem> items) {
        if (items == null) {
            return;
        }
        for (NewsAdvertItem item : items) {
            if (item == null || item.sdkAdCodeConfigList == null) {
                continue;
            }
            for (NewsAdvertItem.AdvertPosInfo posInfo : item.sdkAdCodeConfigList) {
                if (posInfo == null || posInfo.sdkAdPlatFormType == null) {
                    continue;
                }
                // Types other than these four leave AdSdkConfig unchanged, and the fourth case
                // sets only a flag, ignoring adAppId.
                switch (posInfo.sdkAdPlatFormType) {
                    case GDT_AD:
                        AdSdkConfig.gdtAppId = posInfo.adAppId;
                        break;
                    case TOUTIAO_AD:
                        AdSdkConfig.toutiaoAppId = posInfo.adAppId;
                        break;
                    case KUAISHOU_AD:
                        AdSdkConfig.kuaishouAppId = posInfo.adAppId;
                        break;
                    case SOGOU_AD:
                        AdSdkConfig.sogouEnabled = true;
                        break;
                }
            }
        }
    }
}
