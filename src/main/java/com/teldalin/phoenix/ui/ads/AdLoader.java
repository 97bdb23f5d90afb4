/*
 * Loads one ad per call from either the GDT SDK or the Pangle (TTAdSdk) SDK, picked by the item's
 * type, as an express feed ad, an interstitial, a banner or a reward video. Each public loader
 * first rejects an item with no type or no configured app id. It then builds the SDK object, wires
 * its listener to the caller's DislikeCallback and starts loading. Any exception thrown along the
 * way is caught and sent to reportError instead of reaching the caller. The Pangle paths share
 * buildAdSlot and NativeExpressLoadListener, which handle rendering and placement once the ad
 * arrives, and objects passed out through onEvent are released later with destroyAd.
 */
package com.teldalin.phoenix.ui.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.teldalin.phoenix.constants.AppKeys;
import com.teldalin.phoenix.network.model.app.AdvertConfig;
import com.teldalin.phoenix.network.model.app.AdvertType;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Map;

/**
 * Wraps the GDT and Pangle (TTAdSdk) SDKs behind one DislikeCallback. Every loader uses the same
 * mapping. Load or render success goes to onAdLoaded and exposure to onAdShown. A click goes to
 * onAdClicked, and a close or dislike goes to onAdClosed. The object the caller must later pass to
 * destroyAd goes to onEvent. Errors go through reportError.
 */
public class AdLoader {

    /**
     * Sends every failure to callback.onReport, and drops it silently when the callback is null.
     * The reported position joins the item's position id and its type with two spaces, so "123"
     * with AD_GDT gives "123  AD_GDT". It stays empty when item is null.
     */
    static void reportError(AdvertConfig.AdvertItem item, int errCode, String errMsg, DislikeCallback callback) {
        if (callback == null) return;
        String posId = "";
        if (item != null) {
            posId = item.getPosId() + "  " + item.type;
        }
        callback.onReport(posId, errCode, errMsg);
    }

    /**
     * Returns true only when AppKeys holds a non-empty app id for the given SDK, and false for any
     * other enum value. Every loader therefore reports an incomplete-config error before it
     * touches an SDK.
     */
    private static boolean hasAppId(AdvertType advertType) {
        switch (advertType) {
            case AD_GDT:
                return (!TextUtils.isEmpty(AppKeys.gdtAppId));
            case AD_OPEN:
                return (!TextUtils.isEmpty(AppKeys.openAdAppId));
            case AD_BAIDU:
                return (!TextUtils.isEmpty(AppKeys.baiduAppId));
            case AD_WANGXIN:
                return (!TextUtils.isEmpty(AppKeys.wangXinAppId));
            default:
                return false;
        }
    }

    /**
     * Loads a single express ad into group. GDT delivers a NativeExpressADView that is rendered
     * and added here. Pangle passes its result to NativeExpressLoadListener, which adds the view
     * only after rendering succeeds. group must be non-null: it is cleared before any SDK call,
     * and a null group throws there, which the catch turns into a load-error report.
     */
    public static void loadExpressAd(AdvertConfig.AdvertItem item, Activity activity, final ViewGroup group, final DislikeCallback callback) {
        try {
            // The same guard opens every loader: a missing item, a missing type or an empty app id
            // ends the call with one report and no SDK work.
            if (item == null || item.type == null || !hasAppId(item.type)) {
                reportError(item, 0, "广告id or type信息不全", callback);
                return;
            }
            // Clearing first removes any view placed by an earlier call so the new ad does not
            // stack with it. The earlier ad object still needs destroyAd from the caller.
            group.removeAllViews();
            group.setVisibility(View.VISIBLE);
            switch (item.type) {
                case AD_GDT: {
                    NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), item.getPosId(), new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                            // Only the first view is used, matching the single ad requested by
                            // loadAD(1) below. An empty or null list is reported as a missing fill
                            // view.
                            if (list != null && list.size() > 0 && list.get(0) != null) {
                                NativeExpressADView expressADView = list.get(0);
                                // The view is rendered and attached at once, so onRenderSuccess
                                // stays empty, while onRenderFail still reports.
                                expressADView.render();
                                group.addView(expressADView);
                                if (callback != null) {
                                    // Passes the view to the caller so it can go to destroyAd
                                    // later.
                                    callback.onEvent(expressADView);
                                }
                            } else {
                                reportError(item, 0, "广告填充view不存在", callback);
                            }
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            reportError(item, 0, "广告渲染异常", callback);
                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            if (callback != null) {
                                callback.onAdShown();
                            }
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            if (callback != null) {
                                callback.onAdClicked();
                            }
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            if (callback != null) {
                                callback.onAdClosed();
                            }
                        }

                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // A null AdError is still reported, with code 0 and a default no-fill
                            // message.
                            reportError(item, adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告无填充" : adError.getErrorMsg(), callback);
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }
                    });
                    // Video creatives autoplay only on Wi-Fi and start muted.
                    nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
                    nativeExpressAD.setDownAPPConfirmPolicy(DownAPPConfirmPolicy.Default);
                    nativeExpressAD.loadAD(1);
                    break;
                }
                case AD_OPEN: {
                    TTAdManager adManager = TTAdSdk.getAdManager();
                    // When TTAdSdk returns no manager, the call ends here without any callback.
                    if (adManager != null) {
                        TTAdNative adNative = adManager.createAdNative(activity);
                        AdSlot adSlot = buildAdSlot(activity, item);
                        // Passing group makes the listener embed the rendered view in it and
                        // enables the custom dislike dialog.
                        TTAdNative.NativeExpressAdListener listener = createExpressListener(item, activity, group, callback);
                        adNative.loadNativeExpressAd(adSlot, listener);
                    }
                    break;
                }
                case AD_WANGXIN: {
                    break;
                }
                default:
                    reportError(item, 0, "没有符合要求的广告类型", callback);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(item, 0, "广告加载异常" + e.getMessage(), callback);
        }
    }

    /**
     * Loads a full-screen interstitial and shows it as soon as it arrives. No container is
     * involved.
     */
    public static void loadInterstitialAd(AdvertConfig.AdvertItem item, Activity activity, final DislikeCallback callback) {
        try {
            if (item == null || item.type == null || !hasAppId(item.type)) {
                reportError(item, 0, "广告id or type信息不全", callback);
                return;
            }
            switch (item.type) {
                case AD_GDT: {
                    // A final one-element array lets the anonymous listener reach the ad object.
                    // The listener is built as a constructor argument, before any variable could
                    // hold the ad.
                    final UnifiedInterstitialAD[] interstitialAD = new UnifiedInterstitialAD[1];
                    interstitialAD[0] = new UnifiedInterstitialAD(activity, item.getPosId(), new UnifiedInterstitialADListener() {
                        @Override
                        public void onADReceive() {
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                            if (interstitialAD[0] != null) {
                                // Display starts the moment the ad is received, so the caller
                                // cannot delay it.
                                interstitialAD[0].show();
                            }
                        }

                        @Override
                        public void onVideoCached() {
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            reportError(item, adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告无填充" : adError.getErrorMsg(), callback);
                        }

                        @Override
                        public void onADOpened() {
                        }

                        @Override
                        public void onADExposure() {
                            if (callback != null) {
                                callback.onAdShown();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (callback != null) {
                                callback.onAdClicked();
                            }
                        }

                        @Override
                        public void onADLeftApplication() {
                        }

                        @Override
                        public void onADClosed() {
                            if (callback != null) {
                                callback.onAdClosed();
                            }
                        }

                        @Override
                        public void onRenderSuccess() {

                        }

                        @Override
                        public void onRenderFail() {

                        }
                    });
                    interstitialAD[0].setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build());
                    interstitialAD[0].loadAD();
                    // onEvent fires right after loadAD starts, before any load result, so the
                    // caller can destroy the ad even if it never loads.
                    if (callback != null) {
                        callback.onEvent(interstitialAD[0]);
                    }
                }
                break;
                case AD_OPEN: {
                    TTAdManager adManager = TTAdSdk.getAdManager();
                    if (adManager != null) {
                        TTAdNative adNative = adManager.createAdNative(activity);
                        AdSlot adSlot = buildAdSlot(activity, item);
                        // A null group tells NativeExpressLoadListener and
                        // ExpressInteractionListener to show the ad as a Pangle interstitial over
                        // the activity instead of embedding it, and to skip the custom dislike
                        // dialog.
                        TTAdNative.NativeExpressAdListener listener = createExpressListener(item, activity, null, callback);
                        adNative.loadInteractionExpressAd(adSlot, listener);
                    }
                    break;
                }
                case AD_WANGXIN: {

                } break;
                default:
                    reportError(item, 0, "没有符合要求的广告类型", callback);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(item, 0, "广告加载异常" + e.getMessage(), callback);
        }
    }

    /**
     * Loads a banner into group, which is cleared and made visible first, the same way as in
     * loadExpressAd.
     */
    public static void loadBannerAd(AdvertConfig.AdvertItem item, Activity activity, final ViewGroup group, final DislikeCallback callback) {
        try {
            if (item == null || item.type == null || !hasAppId(item.type)) {
                reportError(item, 0, "广告id or type信息不全", callback);
                return;
            }
            group.removeAllViews();
            group.setVisibility(View.VISIBLE);
            switch (item.type) {
                case AD_GDT: {
                    UnifiedBannerView unifiedBannerView = new UnifiedBannerView(activity, item.getPosId(), new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            reportError(item, adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告无填充" : adError.getErrorMsg(), callback);
                        }

                        @Override
                        public void onADReceive() {
                            if (callback != null) {
                                callback.onAdLoaded();
                            }
                        }

                        @Override
                        public void onADExposure() {
                            if (callback != null) {
                                callback.onAdShown();
                            }
                        }

                        @Override
                        public void onADClosed() {
                            if (callback != null) {
                                callback.onAdClosed();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (callback != null) {
                                callback.onAdClicked();
                            }
                        }

                        @Override
                        public void onADLeftApplication() {
                        }
                    });
                    // The GDT banner view is attached before loading so it fills in place when the
                    // ad arrives. onEvent then passes it out for destroyAd.
                    group.addView(unifiedBannerView);
                    unifiedBannerView.setRefresh(0);
                    unifiedBannerView.loadAD();
                    if (callback != null) {
                        callback.onEvent(unifiedBannerView);
                    }
                }
                break;
                case AD_OPEN: {
                    TTAdManager adManager = TTAdSdk.getAdManager();
                    if (adManager != null) {
                        TTAdNative adNative = adManager.createAdNative(activity);
                        AdSlot adSlot = buildAdSlot(activity, item);
                        TTAdNative.NativeExpressAdListener listener = createExpressListener(item, activity, group, callback);
                        // Follows the same Pangle path as the express ad but uses the banner
                        // request. NativeExpressLoadListener places the rendered view in group.
                        adNative.loadBannerExpressAd(adSlot, listener);
                    }
                    break;
                }

                case AD_WANGXIN: {
                }
                break;
                default:
                    reportError(item, 0, "没有符合要求的广告类型", callback);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(item, 0, "广告加载异常" + e.getMessage(), callback);
        }
    }

    /**
     * Loads and plays a GDT reward video, and reports every other type, including AD_OPEN, as
     * unsupported. The result arrives through onRewardVideoClosed, and nothing is passed to
     * onEvent for destroyAd.
     */
    public static void loadRewardVideoAd(AdvertConfig.AdvertItem item, final Activity activity, final DislikeCallback callback) {
        try {
            if (item == null || item.type == null || !hasAppId(item.type)) {
                reportError(item, 0, "广告id or type信息不全", callback);
                return;
            }
            switch (item.type) {
                case AD_GDT: {
                    RewardVideoCallback videoADListener = new RewardVideoCallback(item, callback);
                    RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, item.getPosId(), videoADListener, false);
                    // The listener must hold the ad before loadAD starts, because onADLoad reads
                    // it to check shown state and expiry. A null ad there is reported as already
                    // shown.
                    videoADListener.setRewardVideoAd(rewardVideoAD);
                    rewardVideoAD.loadAD();

                    break;
                }
                default:
                    reportError(item, 0, "没有符合要求的广告类型", callback);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(item, 0, "广告加载异常" + e.getMessage(), callback);
        }
    }


    /**
     * A GDT reward video listener that shows the video once it loads, records whether a reward was
     * granted and reports that flag when the video closes.
     */
    private static class RewardVideoCallback implements RewardVideoADListener {
        private RewardVideoAD rewardVideoAd;
        private AdvertConfig.AdvertItem item;
        private DislikeCallback callback;
        /**
         * Starts false and becomes true only in onReward, so closing before the reward reports
         * false.
         */
        private boolean rewarded;

        public RewardVideoCallback(AdvertConfig.AdvertItem item, DislikeCallback callback) {
            this.item = item;
            this.callback = callback;
        }

        public void setRewardVideoAd(RewardVideoAD rewardVideoAd) {
            this.rewardVideoAd = rewardVideoAd;
        }

        @Override
        public void onADLoad() {
            // A missing ad or one that has already been shown is not shown again.
            if (rewardVideoAd == null || rewardVideoAd.hasShown()) {
                if (callback != null) {
                    // item is non-null here because loadRewardVideoAd rejects a null item before
                    // building this listener. The report carries only the position id, without the
                    // type that reportError would add.
                    callback.onReport(item.getPosId(), 0, "此条广告已经展示过");
                }
            } else {
                long delta = 1000;
                //距离过期不足1秒时视为已过期
                boolean isLoaded = SystemClock.elapsedRealtime() < rewardVideoAd.getExpireTimestamp() - delta;

                if (isLoaded) {
                    rewardVideoAd.showAD();
                } else {
                    if (callback != null) {
                        callback.onReport(item.getPosId(), 0, "视频广告已过期");
                    }
                }

            }
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onADShow() {

        }

        @Override
        public void onADExpose() {
            if (callback != null) {
                callback.onAdShown();
            }
        }

        @Override
        public void onReward(Map<String, Object> map) {
            rewarded = true;
        }

        @Override
        public void onADClick() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onADClose() {
            if (callback != null) {
                // The reward flag set by onReward is delivered together with the close, so the
                // caller decides on the reward at this point.
                callback.onRewardVideoClosed(rewarded);
            }
        }

        @Override
        public void onError(AdError adError) {
            if (callback != null) {
                // Load and playback errors report the position id directly instead of going
                // through reportError. A null AdError gives code 0 and a default message.
                callback.onReport(item.getPosId(), adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告加载异常" : adError.getErrorMsg());
            }
        }
    }

    /**
     * Builds the shared Pangle listener. Whether group is null decides between embedding the ad
     * and showing it as an interstitial.
     */
    private static TTAdNative.NativeExpressAdListener createExpressListener(AdvertConfig.AdvertItem item, Activity activity, final ViewGroup group, DislikeCallback callback) {
        return new NativeExpressLoadListener(item, callback, group, activity);
    }

    /**
     * Builds a Pangle slot that asks for one ad whose express view is as wide as the screen.
     */
    private static AdSlot buildAdSlot(Activity activity, AdvertConfig.AdvertItem item) {
        WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Converts pixels to dp and truncates: 1080 px at density 2.75 gives 392.7, which the cast
        // turns into 392.
        int width = (int) (outMetrics.widthPixels / outMetrics.density);

        return new AdSlot.Builder()
                .setCodeId(item.getPosId())
                //支持DeepLink
                .setSupportDeepLink(true)
                //设置广告获取的张数
                .setAdCount(1)
                //设置渲染的ViewSize 单位是dp
                .setExpressViewAcceptedSize(width, 0).build();
    }

    /**
     * Releases an ad object that onEvent passed out, choosing the destroy call by its runtime
     * type. Null and unrecognized objects are ignored. Exceptions from destroy are printed and
     * swallowed so teardown carries on.
     */
    public static void destroyAd(Object ad) {
        if (ad == null) {
            return;
        }
        try {
            if (ad instanceof UnifiedInterstitialAD) {
                ((UnifiedInterstitialAD) ad).destroy();
            } else if (ad instanceof UnifiedBannerView) {
                ((UnifiedBannerView) ad).destroy();
            } else if (ad instanceof NativeExpressADView) {
                ((NativeExpressADView) ad).destroy();
            } else if (ad instanceof TTNativeExpressAd) {
                ((TTNativeExpressAd) ad).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
