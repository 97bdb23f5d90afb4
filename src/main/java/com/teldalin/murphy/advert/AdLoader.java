/*
 * Loads banner, entry, native and interstitial ads from several ad SDKs, chosen by the platform
 * type on a position record, and reports progress through an AdLoadCallback. Each public loader
 * first checks the position and confirms in AdSdkConfig that the platform is configured, then
 * builds that SDK's request with a listener that turns SDK events into callback calls. Failures of
 * every kind pass through notifyError, and views go into the caller's ViewGroup through showView.
 * Toutiao requests share buildAdSlot and ExpressLoadListener, and Sogou requests share
 * buildSogouClient and buildSogouVideoOption. The object handed to onAdCreated is what destroyAd
 * later releases, and the class keeps no state between calls.
 */
package com.teldalin.murphy.advert;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.teldalin.murphy.config.AdSdkConfig;
import com.teldalin.murphy.http.model.config.NewsAdvertItem;
import com.teldalin.murphy.ui.details.ad.KsVideoDetailsActivity;
import com.teldalin.murphy.utils.ResourceUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsEntryElement;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.opensdk.SGAdError;
import com.sogou.feedads.api.opensdk.SGAdNative;
import com.sogou.feedads.api.opensdk.SGBannerAd;
import com.sogou.feedads.api.opensdk.SGFeedAd;
import com.sogou.feedads.api.opensdk.SGInsertAd;

import java.util.List;

/**
 * 广告加载器
 */

public class AdLoader {

    /**
     * Loads one banner ad for the given position into group. Every outcome goes through callback:
     * onFailed on any failure, onLoaded when the ad is received, onShown on exposure, onClicked on
     * click, onClosed on close, and onAdCreated with the ad object that destroyAd accepts later. A null
     * callback is allowed, and every call on it is guarded.
     */
    public static void loadBanner(NewsAdvertItem.AdvertPosInfo posInfo, final Activity activity, final ViewGroup group, final AdLoadCallback callback) {
        // Only exceptions thrown while this method is still running are caught here; a listener
        // that an SDK invokes after the method has returned runs outside this try.
        try {
            // Fail fast with code 0 before touching any SDK when the position is null, its id is
            // empty, its type is missing, or that platform's SDK settings are absent; a null
            // posInfo reaches notifyError, which then sends an empty position label.
            if (posInfo == null || TextUtils.isEmpty(posInfo.getPosId()) || posInfo.sdkAdPlatFormType == null
                    || !isPlatformConfigured(posInfo.sdkAdPlatFormType)) {
                notifyError(posInfo, 0, "广告id or type信息不全", callback);
                return;
            }
            // A final alias, because the anonymous listeners below capture it and the posInfo
            // parameter is not final.
            final NewsAdvertItem.AdvertPosInfo info = posInfo;
            // Each case either starts an asynchronous load whose outcome comes later through
            // listeners, or reports a failure at once.
            switch (posInfo.sdkAdPlatFormType) {
                case GDT_AD: {
                    final UnifiedBannerView bv = new UnifiedBannerView(activity, posInfo.getPosId(), new UnifiedBannerADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            // A null AdError is reported as code 0 with a fallback message, so
                            // onFailed never gets a null message from this path.
                            notifyError(info, adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告无填充" : adError.getErrorMsg(), callback);
                        }

                        @Override
                        public void onADReceive() {
                            if (callback != null) {
                                callback.onLoaded();
                            }
                        }

                        @Override
                        public void onADExposure() {
                            if (callback != null) {
                                callback.onShown();
                            }
                        }

                        @Override
                        public void onADClosed() {
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }

                        @Override
                        public void onADClicked() {
                            if (callback != null) {
                                callback.onClicked();
                            }
                        }

                        // Leaving the app has no matching callback method, so this event is
                        // dropped.
                        @Override
                        public void onADLeftApplication() {

                        }
                    });
                    // The banner view goes into group before loading starts, so whatever group
                    // held before is removed even if the load then fails.
                    showView(group, bv);
                    bv.setRefresh(0);
                    bv.loadAD();
                    // onAdCreated runs as soon as loadAD returns, before any listener event, so the
                    // caller holds the view to destroy even if no ad ever arrives.
                    if (callback != null) {
                        callback.onAdCreated(bv);
                    }
                    break;
                }
                case TOUTIAO_AD: {
                    // With no Toutiao ad manager, nothing is requested and no callback method runs
                    // at all, not even onFailed.
                    if (TTAdSdk.getAdManager() != null) {
                        // Width 0 makes buildAdSlot use the screen width; the listener gets group,
                        // so the rendered view is placed there once rendering succeeds.
                        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(buildAdSlot(activity, posInfo, 0), createExpressListener(info, activity, group, callback));
                    }
                    break;
                }
                case KUAISHOU_AD: {
                    // No Kuaishou banner exists on this path, so the failure is reported
                    // immediately and nothing is loaded.
                    notifyError(posInfo, 0, "没有快手banner广告", callback);

                    break;
                }
                case SOGOU_AD: {
                    // buildSogouClient loops over template, so a null or empty array is rejected
                    // here before any client is built.
                    if (posInfo.template != null && posInfo.template.length > 0) {
                        // A fresh client is built for every call; the result arrives in
                        // onSGBannerLoad or onError.
                        buildSogouClient(activity, posInfo).with(activity).setVideoOption(buildSogouVideoOption()).fetchSGBannerAd(new SGAdNative.SGBannerAdListener() {
                            @Override
                            public void onError(SGAdError sgAdError) {
                                notifyError(info, sgAdError != null ? sgAdError.getErrorCode() : 0, sgAdError != null ? sgAdError.getErrorMessage() : "获取广告失败", callback);

                            }

                            @Override
                            public void onSGBannerLoad(SGBannerAd sgBannerAd) {
                                if (sgBannerAd != null) {
                                    // Interaction listener is set before the banner view is added
                                    // to group, so show and click events from the attached view
                                    // reach the callback.
                                    sgBannerAd.setSGBannerInteractionListener(new SGBannerAd.AdInteractionListener() {
                                        @Override
                                        public void onAdError(SGAdError sgAdError) {
                                            // Errors reported after loading also end in onFailed,
                                            // so a caller can receive onFailed after onAdCreated
                                            // for the same ad.
                                            notifyError(info, sgAdError != null ? sgAdError.getErrorCode() : 0, sgAdError != null ? sgAdError.getErrorMessage() : "获取广告失败", callback);

                                        }

                                        @Override
                                        public void onAdShow() {
                                            if (callback != null) {
                                                callback.onShown();
                                            }

                                        }

                                        @Override
                                        public void onAdClick() {
                                            if (callback != null) {
                                                callback.onClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdClose() {
                                            if (callback != null) {
                                                callback.onClosed();
                                            }
                                        }

                                        // The download-click event has no callback counterpart and
                                        // is ignored.
                                        @Override
                                        public void onAdClickDownLoad() {

                                        }
                                    });
                                    // Sogou banners force group to the height of the px_200
                                    // dimension; group must already have layout params, because a
                                    // null from getLayoutParams would throw here.
                                    final int bannerHeight = ResourceUtils.getDimensionPixelSize(activity, "px_200");
                                    group.getLayoutParams().height = bannerHeight;
                                    showView(group, sgBannerAd.getSGBannerView());
                                    if (callback != null) {
                                        // Unlike the GDT banner, onAdCreated comes only after a
                                        // successful load, so a failed Sogou load leaves the
                                        // caller with nothing to destroy.
                                        callback.onAdCreated(sgBannerAd);
                                    }
                                } else {
                                    // A null ad in a success callback is treated as no fill.
                                    notifyError(info, 0, "广告填充view不存在", callback);
                                }

                            }
                        });
                    } else {
                        notifyError(posInfo, 0, "广告配置template不存在", callback);
                        return;
                    }
                    break;
                }
                default: {
                    // Any platform type without a case here is reported as unsupported.
                    notifyError(posInfo, 0, "没有符合要求的广告类型", callback);
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            // The exception text is appended straight after the fixed message with no separator; a
            // null message appears as the text null.
            notifyError(posInfo, 0, "广告加载异常"+e.getMessage(), callback);
        }

    }

    /**
     * Loads a Kuaishou entry element into group. The platform type is only checked for being
     * configured; the position id is then always used as a Kuaishou scene id. This path calls only
     * onAdCreated and onFailed on the callback, never onLoaded, onShown, onClicked or onClosed.
     */
    public static void loadEntry(NewsAdvertItem.AdvertPosInfo posInfo, final Activity activity, final ViewGroup group, final AdLoadCallback callback) {
        try {
            if (posInfo == null || TextUtils.isEmpty(posInfo.getPosId()) || posInfo.sdkAdPlatFormType == null
                    || !isPlatformConfigured(posInfo.sdkAdPlatFormType)) {
                notifyError(posInfo, 0, "广告id or type信息不全", callback);
                return;
            }
            final NewsAdvertItem.AdvertPosInfo info = posInfo;
            // 0 marks an id that could not be parsed: Long.valueOf throws NumberFormatException
            // for text such as "abc", which leaves 0, while "12345" gives 12345; an id of "0" is
            // rejected the same way.
            long ksVideoPosId = 0;
            try {
                ksVideoPosId = Long.valueOf(posInfo.getPosId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (ksVideoPosId == 0) {
                notifyError(posInfo, 0, "广告码不是long类型", callback);
            } else {
                // Scene carries only the position id; no width or ad count is set for entry
                // elements.
                KsScene scene = new KsScene.Builder(ksVideoPosId).build();
                KsAdSDK.getLoadManager().loadEntryElement(scene,
                        new KsLoadManager.EntryElementListener() {
                            @Override
                            public void onEntryLoad(Object ksEntryElement) {
                                // The SDK hands back an Object; a non-KsEntryElement value would
                                // throw ClassCastException inside this listener.
                                showEntry((KsEntryElement) ksEntryElement);

                            }

                            @Override
                            public void onError(int code, String message) {
                                notifyError(info, code, message, callback);

                            }

                            // A null element is ignored without any callback, so the caller hears
                            // nothing in that case.
                            public void showEntry(KsEntryElement element) {
                                if (element != null) {
                                    View entryView = element.getEntryView(activity, new KsEntryElement.OnFeedClickListener() {
                                        @Override
                                        public void handleFeedClick(int entryType, int position, View view) {
                                            // Each click opens KsVideoDetailsActivity with the
                                            // position id as a String extra under "ksVideoPosId",
                                            // not the parsed long.
                                            activity.startActivity(new Intent(activity, KsVideoDetailsActivity.class).putExtra("ksVideoPosId", info.getPosId()));
                                        }
                                    });
                                    showView(group, entryView);
                                    if (callback != null) {
                                        // The entry view itself is handed over; destroyAd ignores
                                        // plain Views, so nothing is released for it there.
                                        callback.onAdCreated(entryView);
                                    }
                                }

                            }
                        });
            }
        } catch (Exception e) {
            // Setup failures on this path are only printed; onFailed is not called.
            e.printStackTrace();
        }

    }

    // 对应平台的sdk参数已配置时才可加载
    private static boolean isPlatformConfigured(NewsAdvertItem.AdvertPlatFormType type) {
        // Toutiao, GDT and Kuaishou count as configured when their app id is non-empty, Sogou when
        // its flag is set; every other type returns false, which the loaders report as incomplete
        // ad info.
        switch (type) {
            case GDT_AD:
                return !TextUtils.isEmpty(AdSdkConfig.gdtAppId);
            case TOUTIAO_AD:
                return !TextUtils.isEmpty(AdSdkConfig.toutiaoAppId);
            case KUAISHOU_AD:
                return !TextUtils.isEmpty(AdSdkConfig.kuaishouAppId);
            case SOGOU_AD:
                return AdSdkConfig.sogouEnabled;
            default:
                return false;
        }
    }

    /**
     * adWidth is in pixels. Toutiao converts it to dp in buildAdSlot, where 0 or less means screen
     * width; Kuaishou passes it unchanged to the scene; GDT uses full width with auto height;
     * Sogou ignores it.
     */
    public static void loadNative(NewsAdvertItem.AdvertPosInfo posInfo, final Activity activity, int adWidth, final ViewGroup group, final AdLoadCallback callback) {
        try {
            if (posInfo == null || TextUtils.isEmpty(posInfo.getPosId()) || posInfo.sdkAdPlatFormType == null
                    || !isPlatformConfigured(posInfo.sdkAdPlatFormType)) {
                notifyError(posInfo, 0, "广告id or type信息不全", callback);
                return;
            }
            final NewsAdvertItem.AdvertPosInfo info = posInfo;
            switch (posInfo.sdkAdPlatFormType) {
                case GDT_AD: {
                    // GDT native size ignores adWidth: full width, with height decided by the ad.
                    ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT);
                    // Unlike the GDT banner, onAdCreated comes only from onADLoaded, so a no-fill
                    // response leaves nothing to destroy.
                    final NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, adSize, posInfo.getPosId(), new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onNoAD(AdError adError) {
                            notifyError(info, adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告无填充" : adError.getErrorMsg(), callback);
                        }

                        @Override
                        public void onADLoaded(List<NativeExpressADView> adList) {
                            // onLoaded fires before the list is checked, so an empty response
                            // produces onLoaded followed by onFailed.
                            if (callback != null) {
                                callback.onLoaded();
                            }
                            // Only the first ad is used, matching loadAD(1) below.
                            if (adList != null && adList.size() > 0 && adList.get(0) != null) {
                                NativeExpressADView adView = adList.get(0);
                                showView(group, adView);
                                // Rendering is requested after the view is attached; the outcome
                                // arrives in onRenderFail or onRenderSuccess.
                                adView.render();
                                if (callback != null) {
                                    callback.onAdCreated(adView);
                                }
                            } else {
                                notifyError(info, 0, "广告填充view不存在", callback);
                            }
                        }

                        @Override
                        public void onRenderFail(NativeExpressADView nativeExpressADView) {
                            // Render failure comes after onAdCreated and onLoaded; nothing here
                            // removes the view from group.
                            notifyError(info, 0, "广告渲染异常", callback);

                        }

                        // Render success is not reported, since onLoaded already fired in
                        // onADLoaded.
                        @Override
                        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                        }

                        @Override
                        public void onADExposure(NativeExpressADView nativeExpressADView) {
                            if (callback != null) {
                                callback.onShown();
                            }
                        }

                        @Override
                        public void onADClicked(NativeExpressADView nativeExpressADView) {
                            if (callback != null) {
                                callback.onClicked();
                            }
                        }

                        @Override
                        public void onADClosed(NativeExpressADView nativeExpressADView) {
                            if (callback != null) {
                                callback.onClosed();
                            }
                        }

                        @Override
                        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                        }
                    });
                    // GDT video autoplays only on Wi-Fi and starts muted.
                    VideoOption option = new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build();
                    nativeExpressAD.setVideoOption(option); // 此行代码可以配置视频播放设置
                    nativeExpressAD.setDownAPPConfirmPolicy(
                            DownAPPConfirmPolicy.Default);
                    // One ad is requested per call.
                    nativeExpressAD.loadAD(1);
                    break;
                }
                case TOUTIAO_AD: {
                    if (TTAdSdk.getAdManager() != null) {
                        // The Toutiao native slot gets the caller's width, converted to dp by
                        // buildAdSlot.
                        TTAdSdk.getAdManager().createAdNative(activity).loadNativeExpressAd(buildAdSlot(activity, posInfo, adWidth), createExpressListener(info, activity, group, callback));
                    }
                    break;
                }
                case KUAISHOU_AD: {
                    // With no Kuaishou load manager the case ends silently, with no callback.
                    if (KsAdSDK.getLoadManager() != null) {
                        long ksVideoPosId = 0;
                        try {
                            // Same parse as in loadEntry: a non-numeric id leaves 0 and is
                            // reported below.
                            ksVideoPosId = Long.valueOf(posInfo.getPosId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ksVideoPosId == 0) {
                            notifyError(posInfo, 0, "广告码不是long类型", callback);
                        } else {
                            // Width goes to the scene in pixels, with no conversion, and one ad is
                            // requested.
                            KsScene scene = new KsScene.Builder(ksVideoPosId).width(adWidth).adNum(1).build();
                            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                                @Override
                                public void onError(int code, String message) {
                                    notifyError(info, code, message, callback);
                                }

                                @Override
                                public void onFeedAdLoad(List<KsFeedAd> list) {
                                    if (callback != null) {
                                        callback.onLoaded();
                                    }
                                    if (list != null && list.size() > 0 && list.get(0) != null) {
                                        KsFeedAd mFeedAd = list.get(0);
                                        // Feed video sound is enabled here, unlike the muted GDT
                                        // and Sogou autoplay settings.
                                        mFeedAd.setVideoSoundEnable(true);
                                        mFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                            @Override
                                            public void onAdClicked() {
                                                if (callback != null) {
                                                    callback.onClicked();
                                                }
                                            }

                                            @Override
                                            public void onAdShow() {
                                                if (callback != null) {
                                                    callback.onShown();
                                                }
                                            }

                                            // The dislike action is treated like a close and ends
                                            // in onClosed.
                                            @Override
                                            public void onDislikeClicked() {
                                                if (callback != null) {
                                                    callback.onClosed();
                                                }
                                            }
                                        });
                                        // The feed view gets equal padding on all four sides,
                                        // taken from the px_40 dimension.
                                        final int padding = ResourceUtils.getDimensionPixelSize(activity, "px_40");
                                        View feedView = mFeedAd.getFeedView(activity);
                                        feedView.setPadding(padding, padding, padding, padding);
                                        showView(group, feedView);
                                        if (callback != null) {
                                            // The onAdCreated target is the KsFeedAd. destroyAd has no
                                            // branch for this type, so passing it there does
                                            // nothing.
                                            callback.onAdCreated(mFeedAd);
                                        }
                                    } else {
                                        notifyError(info, 0, "广告填充view不存在", callback);
                                    }
                                }
                            });
                        }
                    }
                    break;
                }
                case SOGOU_AD: {
                    if (posInfo.template != null && posInfo.template.length > 0) {
                        // Same Sogou flow as the banner path, but through fetchSGFeedAd, and
                        // without changing group's height.
                        buildSogouClient(activity, posInfo).with(activity).setVideoOption(buildSogouVideoOption()).fetchSGFeedAd(new SGAdNative.SGFeedAdListener() {
                            @Override
                            public void onError(SGAdError sgAdError) {
                                notifyError(info, sgAdError != null ? sgAdError.getErrorCode() : 0, sgAdError != null ? sgAdError.getErrorMessage() : "获取广告失败", callback);

                            }

                            @Override
                            public void onSGFeedLoad(List<SGFeedAd> list) {
                                // Only the first feed ad is used; an empty or null list is
                                // reported as no fill.
                                if (list != null && list.size() > 0 && list.get(0) != null) {
                                    SGFeedAd mFeedAd = list.get(0);
                                    mFeedAd.setSGFeedInteractionListener(new SGFeedAd.AdInteractionListener() {
                                        @Override
                                        public void onAdError(SGAdError sgAdError) {
                                            notifyError(info, sgAdError != null ? sgAdError.getErrorCode() : 0, sgAdError != null ? sgAdError.getErrorMessage() : "获取广告失败", callback);

                                        }

                                        @Override
                                        public void onAdShow() {
                                            if (callback != null) {
                                                callback.onShown();
                                            }

                                        }

                                        @Override
                                        public void onAdClick() {
                                            if (callback != null) {
                                                callback.onClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdClose() {
                                            if (callback != null) {
                                                callback.onClosed();
                                            }
                                        }

                                        @Override
                                        public void onAdClickDownLoad() {

                                        }
                                    });
                                    // The interaction listener is set first so events from the
                                    // attached view reach the callback.
                                    showView(group, mFeedAd.getSGFeedView());
                                    if (callback != null) {
                                        callback.onAdCreated(mFeedAd);
                                    }
                                } else {
                                    notifyError(info, 0, "广告填充view不存在", callback);
                                }

                            }
                        });
                    } else {
                        notifyError(posInfo, 0, "广告配置template不存在", callback);
                        return;
                    }
                    break;
                }
                default: {
                    notifyError(posInfo, 0, "没有符合要求的广告类型", callback);
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError(posInfo, 0, "广告加载异常"+e.getMessage(), callback);
        }

    }

    /**
     * Formats the position label as the id, two spaces, then the type's string form, such as "123
     * GDT_AD"; a null info gives an empty label, and a null callback makes this a no-op.
     * Package-private so the Toutiao listeners can share it.
     */
    static void notifyError(NewsAdvertItem.AdvertPosInfo info, int errCode, String errMsg, AdLoadCallback callback) {
        if (callback != null) {
            callback.onFailed(info != null ? info.getPosId() + "  " + info.sdkAdPlatFormType : "", errCode, errMsg);
        }
    }



    /**
     * Interstitials take no group: GDT and Toutiao objects are only loaded here, while Sogou shows
     * its ad itself as soon as it loads.
     */
    public static void loadInterstitial(NewsAdvertItem.AdvertPosInfo posInfo, final Activity activity, final AdLoadCallback callback) {
        try {
            if (posInfo == null || TextUtils.isEmpty(posInfo.getPosId()) || posInfo.sdkAdPlatFormType == null
                    || !isPlatformConfigured(posInfo.sdkAdPlatFormType)) {
                notifyError(posInfo, 0, "广告id or type信息不全", callback);
                return;
            }
            final NewsAdvertItem.AdvertPosInfo info = posInfo;
            switch (posInfo.sdkAdPlatFormType) {
                case GDT_AD: {

                    // No show call is made on this object here; the caller receives it through
                    // onAdCreated.
                    final UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, // 展示广告的activity
                            posInfo.getPosId(),  // 广告位id
                            new UnifiedInterstitialADListener() {
                                @Override
                                public void onADReceive() {
                                    if (callback != null) {
                                        callback.onLoaded();
                                    }
                                }

                                @Override
                                public void onVideoCached() {

                                }

                                @Override
                                public void onNoAD(AdError adError) {
                                    // A null AdError is reported as code 0 with a fallback
                                    // message.
                                    notifyError(info, adError == null ? 0 : adError.getErrorCode(), adError == null ? "广告无填充" : adError.getErrorMsg(), callback);

                                }

                                @Override
                                public void onADOpened() {

                                }

                                @Override
                                public void onADExposure() {
                                    if (callback != null) {
                                        callback.onShown();
                                    }

                                }

                                @Override
                                public void onADClicked() {
                                    if (callback != null) {
                                        callback.onClicked();
                                    }
                                }

                                @Override
                                public void onADLeftApplication() {

                                }

                                @Override
                                public void onADClosed() {
                                    if (callback != null) {
                                        callback.onClosed();
                                    }
                                }

                                @Override
                                public void onRenderSuccess() {

                                }

                                // Render failure of the GDT interstitial triggers no callback.
                                @Override
                                public void onRenderFail() {

                                }
                            });
                    // Same Wi-Fi-only, muted autoplay options as the GDT native path.
                    VideoOption option = new VideoOption.Builder().setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI).setAutoPlayMuted(true).build();
                    iad.setVideoOption(option); // 此行代码可以配置视频播放设置
                    iad.loadAD();
                    // As with the GDT banner, onAdCreated runs right after loadAD, before any
                    // listener event.
                    if (callback != null) {
                        callback.onAdCreated(iad);
                    }
                    break;
                }
                case TOUTIAO_AD: {
                    if (TTAdSdk.getAdManager() != null) {
                        // Null group means ExpressInteractionListener skips showView and no
                        // dislike dialog is wired; width 0 means screen width.
                        TTAdSdk.getAdManager().createAdNative(activity).loadInteractionExpressAd(buildAdSlot(activity, posInfo, 0), createExpressListener(info, activity, null, callback));
                    }
                    break;
                }
                case KUAISHOU_AD: {
                    // No Kuaishou interstitial exists on this path; failure is reported
                    // immediately.
                    notifyError(posInfo, 0, "没有快手interstitial广告", callback);

                    break;
                }
                case SOGOU_AD: {
                    // Null or empty template is rejected before a Sogou client is built.
                    if (posInfo.template != null && posInfo.template.length > 0) {
                        buildSogouClient(activity, posInfo).with(activity).setVideoOption(buildSogouVideoOption()).fetchSGInsertAd(new SGAdNative.SGInsertAdListener() {
                            @Override
                            public void onError(SGAdError sgAdError) {
                                notifyError(info, sgAdError != null ? sgAdError.getErrorCode() : 0, sgAdError != null ? sgAdError.getErrorMessage() : "获取广告失败", callback);

                            }

                            @Override
                            public void onSGInsertLoad(SGInsertAd sgInsertAd) {
                                if (sgInsertAd != null) {
                                    sgInsertAd.setSGInsertInteractionListener(new SGInsertAd.AdInteractionListener() {
                                        @Override
                                        public void onAdError(SGAdError sgAdError) {
                                            notifyError(info, sgAdError != null ? sgAdError.getErrorCode() : 0, sgAdError != null ? sgAdError.getErrorMessage() : "获取广告失败", callback);

                                        }

                                        @Override
                                        public void onAdShow() {
                                            if (callback != null) {
                                                callback.onShown();
                                            }

                                        }

                                        @Override
                                        public void onAdClick() {
                                            if (callback != null) {
                                                callback.onClicked();
                                            }
                                        }

                                        @Override
                                        public void onAdClose() {
                                            if (callback != null) {
                                                callback.onClosed();
                                            }
                                        }

                                        @Override
                                        public void onAdClickDownLoad() {

                                        }
                                    });
                                    // Sogou interstitials are shown as soon as they load, before
                                    // onAdCreated runs.
                                    sgInsertAd.showSGInsertView();
                                    if (callback != null) {
                                        callback.onAdCreated(sgInsertAd);
                                    }
                                } else {
                                    notifyError(info, 0, "广告填充view不存在", callback);
                                }

                            }
                        });
                    } else {
                        notifyError(posInfo, 0, "广告配置template不存在", callback);
                        return;
                    }
                    break;
                }
                default: {
                    notifyError(posInfo, 0, "没有符合要求的广告类型", callback);
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            notifyError(posInfo, 0, "广告加载异常"+e.getMessage(), callback);
        }

    }

    // 宽度未指定时使用屏幕宽度，换算为dp
    private static AdSlot buildAdSlot(Activity activity, NewsAdvertItem.AdvertPosInfo posInfo, int adWidth) {
        // getRealMetrics gives the full display size, including areas taken by system bars.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getRealMetrics(displayMetrics);
        // Zero or a negative width falls back to the screen's pixel width.
        if (adWidth <= 0) {
            adWidth = displayMetrics.widthPixels;
        }
        // Pixels divided by density give dp: a 1080 px wide screen at density 3.0 with adWidth 0
        // gives 360 dp.
        float expressViewWidth = (float) adWidth / (float) displayMetrics.density;
        // One ad per slot with deep links allowed; express height is passed as 0 and the accepted
        // image size is fixed at 640 by 320.
        return new AdSlot.Builder()
                .setCodeId(posInfo.getPosId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .setImageAcceptedSize(640, 320)
                .build();
    }

    /**
     * A new listener per load holds position, callback, group and activity; group may be null, as
     * for interstitials.
     */
    private static TTAdNative.NativeExpressAdListener createExpressListener(NewsAdvertItem.AdvertPosInfo info, Activity activity, ViewGroup group, AdLoadCallback callback) {
        return new ExpressLoadListener(info, callback, group, activity);
    }

    // 按配置的模板名添加对应的搜狗广告模板
    private static AdClient buildSogouClient(Activity activity, NewsAdvertItem.AdvertPosInfo posInfo) {
        // pid comes from adAppId and mid from the position id.
        AdClient.Builder builder = AdClient.newClient(activity)
                .pid(posInfo.adAppId)
                .mid(posInfo.getPosId());
        // Names without a case are skipped, and duplicates add the same template twice:
        // ["BIG_IMG_TPL_ID", "x"] adds one template. A null entry makes the String switch throw
        // NullPointerException, which the calling loader's catch turns into onFailed.
        for (int i = 0; i < posInfo.template.length; i++) {
            switch (posInfo.template[i]) {
                case "SMALL_IMG_TPL_ID":
                    builder.addAdTemplate(101);
                    break;
                case "THREE_IMG_TPL_ID":
                    builder.addAdTemplate(102);
                    break;
                case "BIG_IMG_TPL_ID":
                    builder.addAdTemplate(103);
                    break;
                case "FEED_VIDEO_TPL_ID":
                    builder.addAdTemplate(105);
                    break;
                case "FEED_VIDEO_DOWNLOAD_TPL_ID":
                    builder.addAdTemplate(205);
                    break;
                case "BANNER_TPL_ID":
                    builder.addAdTemplate(104);
                    break;
                case "BANNER_TPL_ID_CHARACTER":
                    builder.addAdTemplate(113);
                    break;
                case "BANNER_TPL_ID_IMG_CHARACTER":
                    builder.addAdTemplate(114);
                    break;
                case "DOWNLOAD_SMALL_TPL_ID":
                    builder.addAdTemplate(201);
                    break;
                case "DOWNLOAD_BIG_TPL_ID":
                    builder.addAdTemplate(203);
                    break;
                case "INSERT_HOR_ID":
                    builder.addAdTemplate(115);
                    break;
                case "INSERT_VER_ID":
                    builder.addAdTemplate(116);
                    break;
                case "INSERT_IMG_CHARACTER_ID":
                    builder.addAdTemplate(117);
                    break;

            }
        }
        return builder.create();
    }
    /**
     * Shared by all three Sogou fetches; unlike the GDT options, autoplay here is not restricted
     * to Wi-Fi.
     */
    private static com.sogou.feedads.api.opensdk.VideoOption buildSogouVideoOption(){
        //设置信息流 视频详情页 自动播放视频按钮是否静音，false非静音
        //设置信息流自动播放是否静音，true静音
        //设置信息流视频自动播放策略 ALWAYS 任何网络播放
        return new com.sogou.feedads.api.opensdk.VideoOption.Builder()
                .setDetailPageMuted(false)
                .setAutoPlayMuted(true)
                .setAutoPlayPolicy(com.sogou.feedads.api.opensdk.VideoOption.AutoPlayPolicy.ALWAYS)
                .build();
    }

    /**
     * Replaces group's contents with v: afterwards group holds only v, and both are visible.
     */
    public static void showView(ViewGroup group, View v) {

        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        // A View can have only one parent, and addView throws if v is still attached elsewhere, so
        // v is detached first.
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        v.setVisibility(View.VISIBLE);
        group.setVisibility(View.VISIBLE);
        group.addView(v);

    }

    /**
     * Releases an ad object previously passed to onAdCreated. Null and unrecognised types, such as
     * KsFeedAd or a plain View, are ignored. Exceptions from destroy are printed and swallowed.
     */
    public static void destroyAd(Object adObj) {
        // Unrecognised types fall through every instanceof test without any action.
        if (adObj != null) {
            try {
                if (adObj instanceof UnifiedInterstitialAD) {
                    ((UnifiedInterstitialAD) adObj).destroy();
                } else if (adObj instanceof UnifiedBannerView) {
                    ((UnifiedBannerView) adObj).destroy();
                } else if (adObj instanceof NativeExpressADView) {
                    ((NativeExpressADView) adObj).destroy();
                } else if (adObj instanceof TTNativeExpressAd) {
                    ((TTNativeExpressAd) adObj).destroy();
                } else if (adObj instanceof SGFeedAd) {
                    ((SGFeedAd) adObj).destroy();
                } else if (adObj instanceof SGInsertAd) {
                    ((SGInsertAd) adObj).destroy();
                } else if (adObj instanceof SGBannerAd) {
                    ((SGBannerAd) adObj).destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
