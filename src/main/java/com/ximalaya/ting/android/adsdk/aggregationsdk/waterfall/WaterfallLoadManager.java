/*
 * Loads an ad for a slot by running a waterfall over an ordered list of AdModel entries through
 * third-party SDK adapters, returning either a loaded adapter or a fallback adapter built from the
 * first valid model. loadWaterfall walks the models in priority order up to the first valid one,
 * stopping after the first one already held in AdCache. It fires loadSingle for each remaining
 * model and arms a UI-thread timeout. Each per-model result goes into a shared map, and
 * selectFirstLoaded decides when the highest-priority success can be delivered. A shared AdStatus
 * records whether the timeout passed and whether the one final callback has gone out, and leftover
 * successes are put into AdCache for later requests.
 */
package com.ximalaya.ting.android.adsdk.aggregationsdk.waterfall;

import android.app.Activity;

import com.ximalaya.ting.android.adsdk.SdkAdapter;
import com.ximalaya.ting.android.adsdk.SdkConfig2;
import com.ximalaya.ting.android.adsdk.adapter.NativeAdapter;
import com.ximalaya.ting.android.adsdk.adapter.base.AdapterBase;
import com.ximalaya.ting.android.adsdk.adapter.base.NativeAdItem;
import com.ximalaya.ting.android.adsdk.adapter.base.SplashAdapter;
import com.ximalaya.ting.android.adsdk.adapter.base.report.event.AdEventReporter;
import com.ximalaya.ting.android.adsdk.adapter.base.sdk.SdkAdapterBase;
import com.ximalaya.ting.android.adsdk.aggregationsdk.AdCache;
import com.ximalaya.ting.android.adsdk.aggregationsdk.AdapterFactory;
import com.ximalaya.ting.android.adsdk.aggregationsdk.SdkTypeResolver;
import com.ximalaya.ting.android.adsdk.base.log.Logger;
import com.ximalaya.ting.android.adsdk.base.util.CollectionUtils;
import com.ximalaya.ting.android.adsdk.bridge.task.TaskManager;
import com.ximalaya.ting.android.adsdk.common.AdValidator;
import com.ximalaya.ting.android.adsdk.common.Checks;
import com.ximalaya.ting.android.adsdk.common.config.remote.RemoteConfig;
import com.ximalaya.ting.android.adsdk.external.IBaseAd;
import com.ximalaya.ting.android.adsdk.external.INativeAdLoadListener;
import com.ximalaya.ting.android.adsdk.external.ISplashAd;
import com.ximalaya.ting.android.adsdk.external.ISplashAdLoadListener;
import com.ximalaya.ting.android.adsdk.external.XmLoadAdParams;
import com.ximalaya.ting.android.adsdk.external.XmSplashAdParams;
import com.ximalaya.ting.android.adsdk.model.AdModel;
import com.ximalaya.ting.android.adsdk.record.AdRecorder;
import com.ximalaya.ting.android.adsdk.splash.SplashStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Static-only entry point; a call to either public loadAds overload delivers a single result to
 * the given callback, which may be null when no ad is available.
 */
public final class WaterfallLoadManager {

    /**
     * Per-model result channel used by loadSingle; failures arrive as a FailedAdAdapter rather
     * than null, so every started request reports exactly once through this path.
     */
    public interface LoadListener {
        void onAdLoaded(AdapterBase adapter);
    }

    public interface TimeoutListener {
        void onTimeout();
    }

    /**
     * Keeps the last adapter it saw and forwards it both to the listener passed at construction
     * and to a callback set later through setListeners; the timeout listener is only stored and
     * handed back by getTimeoutListener.
     */
    public static final class ResultForwarder implements LoadListener {
        private LoadListener listener;
        private LoadListener callback;
        private AdapterBase result;
        private TimeoutListener timeoutListener;

        private ResultForwarder(LoadListener listener) {
            this.listener = listener;
        }

        private void setListeners(LoadListener callback, TimeoutListener timeoutListener) {
            this.callback = callback;
            this.timeoutListener = timeoutListener;
        }

        /**
         * Stores the result before notifying, so getResult reflects the adapter even if a listener
         * throws; either target may be null and is then skipped.
         */
        @Override
        public void onAdLoaded(AdapterBase adapter) {
            result = adapter;
            if (listener != null) {
                listener.onAdLoaded(adapter);
            }
            if (callback != null) {
                callback.onAdLoaded(adapter);
            }
        }

        private AdapterBase getResult() {
            return result;
        }

        private TimeoutListener getTimeoutListener() {
            return timeoutListener;
        }
    }

    /**
     * Wraps the caller's callback so that adapters flagged for recording are consumed by
     * AdRecorder instead of being delivered; loadWaterfall enables posting only for splash loads.
     */
    public final static class CallbackDispatcher implements AdLoadCallback {
        AdLoadCallback delegate;
        private boolean onMainThread;

        public CallbackDispatcher(AdLoadCallback delegate, boolean onMainThread) {
            this.delegate = delegate;
            this.onMainThread = onMainThread;
        }

        @Override
        public void onAdLoaded(IBaseAd ad) {
            if (ad instanceof AdapterBase) {
                AdModel adModel = ((AdapterBase) ad).adModel;
                // When recording is set for this model, the ad is recorded and the caller receives
                // null instead of the adapter.
                if (AdRecorder.isRecordSet(adModel)) {
                    AdRecorder.AdRecord adSelect = null;
                    // A selection record with recordId and adSource is attached only for models
                    // whose type is "0"; other types are recorded with a null selection.
                    if (adModel != null && "0".equals(adModel.getType())) {
                        adSelect = new AdRecorder.AdRecord();
                        adSelect.recordId = adModel.recordId;
                        adSelect.adSource = adModel.adSource;
                    }
                    AdRecorder.record(adModel, adSelect);
                    //已记录的广告不再回调出去
                    ad = null;
                }
            }
            if (delegate != null) {
                // The ad is copied into a final local so the posted Runnable sees the value
                // decided above, which may have been replaced by null.
                if (onMainThread) {
                    final IBaseAd delivered = ad;
                    TaskManager.getInstance().runMaxPriority(new Runnable() {
                        @Override
                        public void run() {
                            delegate.onAdLoaded(delivered);
                        }
                    });
                } else {
                    delegate.onAdLoaded(ad);
                }
            }
        }
    }

    /**
     * Native entry: no Activity is needed, and results are delivered on whatever thread the SDK or
     * cache calls back on.
     */
    public static void loadAds(List<AdModel> adModels, AdLoadCallback callback,
            LoadConfig loadConfig) {
        loadWaterfall(null, adModels, callback, loadConfig, NATIVE_TYPE);
    }

    /**
     * Splash entry: the Activity is passed through to the SDK splash loader, and the final
     * callback is posted through TaskManager.runMaxPriority.
     */
    public static void loadAds(Activity activity, List<AdModel> adModels, AdLoadCallback callback,
            LoadConfig loadConfig) {
        loadWaterfall(activity, adModels, callback, loadConfig, SPLASH_TYPE);
    }

    /**
     * Mutable state shared by the timeout runnable and every per-model listener of one waterfall
     * run; isCallbackFinish guarantees the caller is answered once, isOverTime switches selection
     * from waiting to best-available.
     */
    static final class AdStatus {
        @Override
        public String toString() {
            return "NativeAdCallBackStatus{" +
                    "isCallBackFinish=" + isCallbackFinish +
                    ", isOverTime=" + isOverTime +
                    ", requestTime=" + requestTime +
                    ", isRecordTimeout=" + isRecordTimeout +
                    '}';
        }

        boolean isCallbackFinish = false;
        //是否超时
        boolean isOverTime = false;
        //开始请求的时间
        long requestTime;
        /**
         * Set by reportTimeout so that event 3001 for still-pending models is reported at most
         * once per run.
         */
        boolean isRecordTimeout;
    }


    /**
     * Returns immediately without any callback when callback is null; an empty or null model list
     * answers null right away.
     */
    private static void loadWaterfall(Activity activity, List<AdModel> adModels,
            AdLoadCallback callback,
            LoadConfig loadConfig,
            int type) {
        if (callback == null) {
            return;
        }
        final long requestTime = System.currentTimeMillis();
        AdLoadCallback adLoadCallback = new CallbackDispatcher(callback, type == SPLASH_TYPE);
        if (CollectionUtils.isEmpty(adModels)) {
            adLoadCallback.onAdLoaded(null);
            return;
        }
        // The first non-null valid model is the fallback: it is wrapped by createAdapter whenever
        // no third-party ad can be delivered, and it also ends the third-party part of the list.
        AdModel onlineAd = null;
        for (AdModel adModel : adModels) {
            if (adModel != null && AdValidator.isValid(adModel)) {
                onlineAd = adModel;
                break;
            }
        }
        //只请求到第一个有缓存的广告为止，其后的记为跳过
        List<AdModel> realAds = new ArrayList<>();
        boolean isFinished = false;
        // Example: models [A, B(cached), C, V(valid), D] gives realAds [A, B], reports 6001 for C,
        // and stops at V; D is never looked at. The cached model itself is still included because
        // isFinished is set only after the add.
        for (AdModel adModel : adModels) {
            if (adModel == null) {
                continue;
            }
            if (AdValidator.isValid(adModel)) {
                break;
            }
            AdapterBase adapter = AdCache.Holder.getInstance().get(adModel);
            if (!isFinished) {
                realAds.add(adModel);
            }
            // Models after the first cached one are not requested and only report event 6001.
            if (isFinished) {
                AdEventReporter.getInstance().report(adModel, 6001);
            }
            if (adapter != null) {
                isFinished = true;
            }
        }
        // No third-party candidates precede the valid model, so the caller gets its wrapper
        // directly, or null when no model is valid.
        if (realAds.size() == 0) {
            adLoadCallback.onAdLoaded(createAdapter(onlineAd, type));
            return;
        }
        // When the top-priority candidate is already cached it wins without any network load, and
        // it is taken out of the cache so it is not served twice.
        AdapterBase adapter = AdCache.Holder.getInstance().get(realAds.get(0));
        if (adapter != null) {
            adLoadCallback.onAdLoaded(adapter);
            AdCache.Holder.getInstance().remove(adapter);
            return;
        }

        final AdStatus adStatus = new AdStatus();
        adStatus.isCallbackFinish = false;
        adStatus.isOverTime = false;
        adStatus.requestTime = System.currentTimeMillis();
        Logger.log("WaterfallLoadManager : adStatus begin = " + adStatus.hashCode());
        //记录下所有请求结果
        final Map<AdModel, AdapterBase> result = new HashMap<>();
        final AdModel finalRequestModel = onlineAd;

        //所有广告的超时回调
        final Runnable timeOverRunnable = new Runnable() {
            @Override
            public void run() {
                // Guards against running twice, since a late listener can also invoke this
                // runnable directly after marking the run as over time.
                if (adStatus.isOverTime && adStatus.isCallbackFinish) {
                    return;
                }
                adStatus.isOverTime = true;
                Logger.log(
                        "WaterfallLoadManager : timeOverRunnable   " + adStatus.isCallbackFinish);
                reportTimeout(adStatus, result);
                // With isOverTime already true, selection skips pending entries, so a
                // lower-priority success that has already arrived is delivered instead of waiting.
                if (selectFirstLoaded(realAds, result, adStatus, adLoadCallback, this)) {
                    return;
                }
                adStatus.isCallbackFinish = true;
                reportRemaining(result);
                adLoadCallback.onAdLoaded(createAdapter(finalRequestModel, type));
            }
        };

        // A positive timeout in LoadConfig wins; otherwise the remote key thirdSDKTimeoutMs is
        // read, defaulting to 4000 ms in debug builds and 2000 ms otherwise.
        final int timeoutMs = loadConfig != null && loadConfig.timeoutMs > 0 ? loadConfig.timeoutMs
                : RemoteConfig.getInstance().getInt("thirdSDKTimeoutMs",
                        SdkConfig2.Holder.getInstance().isDebug() ? 4000 : 2000);
        if (Logger.enabled) {
            Logger.log("WaterfallLoadManager : 延时校验时间=" + timeoutMs);
        }
        TaskManager.getInstance().runOnUiThreadDelay(timeOverRunnable, timeoutMs);


        for (final AdModel adModel : realAds) {
            // The pending null entry is stored before the request starts, so a synchronous answer
            // from loadSingle (cache hit or unsupported type) finds the map ready, and timeout
            // reporting sees every model.
            result.put(adModel, null);
            loadSingle(activity, adModel, new LoadListener() {
                @Override
                public void onAdLoaded(final AdapterBase adapter) {
                    // Covers a result that arrives after the deadline before the delayed runnable
                    // has run: the run is marked over time and the scheduled runnable is
                    // cancelled, to be invoked directly below if still needed.
                    if (System.currentTimeMillis() - adStatus.requestTime > timeoutMs) {
                        adStatus.isOverTime = true;
                        TaskManager.getInstance().removeUiThread(timeOverRunnable);
                    }
                    if (adapter != null) {
                        Checks.checkNotNull(adapter.adModel, "返回的ad必须设置adModel");
                    }
                    Logger.log("WaterfallLoadManager : 加载三方广告结束 " + adModel + "   " + adStatus + "      "
                            + adapter + "   " + result.get(adModel));
                    boolean overTimeAndFinish = false;
                    // A result arriving after the run ended or timed out is not used for delivery;
                    // it is only reported and, if it is a fresh success, kept in AdCache for a
                    // later request.
                    if (adStatus.isOverTime || adStatus.isCallbackFinish) {
                        if (adStatus.isOverTime) {
                            if (adStatus.isCallbackFinish) {
                                reportTimeout(adStatus, result);
                            } else {
                                // Over time but not yet answered happens only when this callback
                                // itself detected the deadline, so it triggers the timeout
                                // handling synchronously.
                                overTimeAndFinish = true;
                            }
                        } else {
                            if (adapter instanceof FailedAdAdapter) {
                                AdEventReporter.getInstance()
                                        .report(adModel, 4001);
                            } else if (adapter != null) {
                                AdEventReporter.getInstance()
                                        .report(adModel, 1002);
                            }
                        }

                        if (overTimeAndFinish) {
                            timeOverRunnable.run();
                        }

                        // Only genuine successes not already taken from the cache are stored, so
                        // cached adapters are not put back in.
                        if (adapter != null && !(adapter instanceof FailedAdAdapter)
                                && !adapter.isCached) {
                            AdCache.Holder.getInstance().put(adapter);
                        }
                        return;
                    }
                    // Before the deadline the result is recorded and selection decides whether to
                    // deliver now, wait for a higher-priority model, or give up.
                    result.put(adModel, adapter);
                    //遍历下所有缓存，看是否可触发
                    if (selectFirstLoaded(realAds, result, adStatus, adLoadCallback,
                            timeOverRunnable)) {
                        return;
                    }
                    //全部加载失败
                    adStatus.isCallbackFinish = true;
                    TaskManager.getInstance().removeUiThread(timeOverRunnable);
                    reportRemaining(result);
                    adLoadCallback.onAdLoaded(createAdapter(finalRequestModel, type));
                    Logger.log("WaterfallLoadManager : 广告全部失败了");
                }
            }, type);
        }
    }

    /**
     * Reports the final outcome for each settled entry: 4001 for failures, 1002 for successes;
     * pending null entries are skipped.
     */
    private static void reportRemaining(Map<AdModel, AdapterBase> result) {
        if (CollectionUtils.isEmpty(result)) {
            return;
        }
        for (Entry<AdModel, AdapterBase> entry : result.entrySet()) {
            AdapterBase adapterBase = entry.getValue();
            if (adapterBase instanceof FailedAdAdapter) {
                AdEventReporter.getInstance().report(entry.getKey(), 4001);
            } else if (adapterBase != null) {
                AdEventReporter.getInstance().report(entry.getKey(), 1002);
            }
        }
    }

    /**
     * Reports 3001 for each model that has not answered yet, once per run; an empty map reports
     * nothing and leaves the flag unset.
     */
    private static void reportTimeout(AdStatus adStatus, Map<AdModel, AdapterBase> result) {
        if (adStatus.isRecordTimeout || CollectionUtils.isEmpty(result)) {
            return;
        }
        for (Entry<AdModel, AdapterBase> entry : result.entrySet()) {
            if (entry.getValue() == null) {
                AdEventReporter.getInstance().report(entry.getKey(), 3001);
            }
        }
        adStatus.isRecordTimeout = true;
    }

    /**
     * Returns true when the run is finished or must keep waiting, false only when nothing is
     * deliverable. Example: realAds [A, B, C], B succeeds first: A is pending and not over time,
     * so it returns true and waits; if A then fails, A is skipped and B is delivered, while
     * pending C is neither reported nor cached.
     */
    private static boolean selectFirstLoaded(List<AdModel> adModels,
            Map<AdModel, AdapterBase> adapterMap, final AdStatus adStatus,
            AdLoadCallback loadCallback, Runnable timeOverRunnable) {
        if (adStatus.isCallbackFinish) {
            return true;
        }
        for (AdModel adModel : adModels) {
            AdapterBase cacheAdapter = adapterMap.get(adModel);
            // Before the timeout a pending higher-priority model blocks delivery of any lower one;
            // after the timeout pending models are passed over.
            if (cacheAdapter == null) {
                if (adStatus.isOverTime) {
                    continue;
                }
                return true;
            }
            if (cacheAdapter instanceof FailedAdAdapter) {
                continue;
            }
            //将第一个不为空的返回
            Logger.log(
                    "WaterfallLoadManager : 三方广告返回了要开始展示了(是否展示成功要看下界面和上报) " + adModel + "   adStatus.hashCode="
                            + adStatus.hashCode());
            adStatus.isCallbackFinish = true;
            TaskManager.getInstance().removeUiThread(timeOverRunnable);
            loadCallback.onAdLoaded(cacheAdapter);
            //如果获取缓存成功，则将之从缓存中移除
            if (cacheAdapter.isCached) {
                AdCache.Holder.getInstance().remove(cacheAdapter);
            }
            // The delivered entry is removed first so the loop below reports and caches only the
            // other settled adapters.
            adapterMap.remove(adModel);
            //游离的做缓存
            for (Entry<AdModel, AdapterBase> entry : adapterMap.entrySet()) {
                AdapterBase adapter = entry.getValue();
                if (adapter != null) {
                    if (adapter instanceof FailedAdAdapter) {
                        AdEventReporter.getInstance()
                                .report(entry.getKey(), 4001);
                    } else {
                        AdEventReporter.getInstance()
                                .report(entry.getKey(), 1002);
                    }
                }
                // Extra successes that were not taken from the cache are stored in AdCache so a
                // later waterfall can use them without loading again.
                if (adapter != null && !(adapter instanceof FailedAdAdapter) && !adapter.isCached) {
                    AdCache.Holder.getInstance().put(adapter);
                }
            }
            return true;
        }
        // Every entry was either a failure or, after the timeout, still pending.
        return false;
    }

    /**
     * Answers the listener exactly once per call, synchronously for null models, cache hits and
     * unsupported SDK types, otherwise from the SDK listener; the answer is either an adapter with
     * adModel set to this model or a FailedAdAdapter.
     */
    private static void loadSingle(final Activity activity, final AdModel adModel,
            final LoadListener listener, final int type) {
        if (adModel == null) {
            listener.onAdLoaded(new FailedAdAdapter(FailureReason.UNKNOWN, adModel));
            return;
        }
        // A cached adapter is given this model as its adModel so the caller's selection and
        // reporting match it to the requested entry.
        AdapterBase adapter = AdCache.Holder.getInstance().get(adModel);
        if (adapter != null) {
            adapter.adModel = adModel;
            listener.onAdLoaded(adapter);
            return;
        }
        SdkAdapterBase sdkAdapter = AdapterFactory.create(SdkTypeResolver.resolve(adModel));
        // An unresolvable SDK type throws in debug builds, so it is noticed during development,
        // but is treated as an ordinary load failure otherwise.
        if (sdkAdapter == null) {
            if (SdkConfig2.Holder.getInstance().isDebug()) {
                throw new RuntimeException("不支持的SDK类型");
            }
            listener.onAdLoaded(new FailedAdAdapter(FailureReason.UNKNOWN, adModel));
            return;
        }
        // Splash requests use slot, ad and position ids plus the full-screen style derived from
        // the model; any other type value than the two constants starts no load and never answers
        // the listener.
        if (type == SPLASH_TYPE) {
            XmSplashAdParams params = new XmSplashAdParams(adModel.slotId, adModel.adId,
                    adModel.positionId);
            params.setFullStyle(SplashStyle.isFullStyle(adModel));
            sdkAdapter.loadSplashAd(activity, params, new ISplashAdLoadListener() {
                @Override
                public void onSplashAdLoad(ISplashAd splashAd) {
                    dispatchSplash((SplashAdapter) splashAd);
                }

                @Override
                public void onLoadError(int code, String message) {
                    if (listener != null) {
                        listener.onAdLoaded(new FailedAdAdapter(FailureReason.UNKNOWN, adModel));
                    }
                }

                private void dispatchSplash(SplashAdapter splashAdapter) {
                    if (splashAdapter != null) {
                        splashAdapter.adModel = adModel;
                        listener.onAdLoaded(splashAdapter);
                    } else {
                        listener.onAdLoaded(new FailedAdAdapter(FailureReason.UNKNOWN, adModel));
                    }
                }
            });
        } else if (type == NATIVE_TYPE) {
            sdkAdapter.loadNativeAd(SdkConfig2.Holder.getInstance().appId,
                    new XmLoadAdParams(adModel.slotId, adModel.adId, adModel.positionId),
                    new INativeAdLoadListener<NativeAdItem>() {
                        @Override
                        public void onLoadError(int code, String message) {
                            if (listener != null) {
                                listener.onAdLoaded(
                                        new FailedAdAdapter(FailureReason.UNKNOWN, adModel));
                            }
                        }

                        @Override
                        public void onNativeAdLoad(List<NativeAdItem> adItemList) {
                            // Only the first native item is used; an empty or null list counts as
                            // a failure.
                            if (!CollectionUtils.isEmpty(adItemList)) {
                                NativeAdItem nativeAdItem = adItemList.get(0);
                                nativeAdItem.adModel = adModel;
                                listener.onAdLoaded(nativeAdItem);
                            } else {
                                listener.onAdLoaded(
                                        new FailedAdAdapter(FailureReason.UNKNOWN, adModel));
                            }
                        }
                    });
        }
    }

    /**
     * Builds the fallback adapter from a model that is not loaded through a third-party SDK; a
     * null model or an unknown type yields null, which the caller receives as "no ad".
     */
    static AdapterBase createAdapter(AdModel adModel, int type) {
        if (adModel == null) {
            return null;
        }
        if (type == SPLASH_TYPE) {
            return new SdkAdapter(adModel);
        }
        if (type == NATIVE_TYPE) {
            return new NativeAdapter(adModel);
        }
        return null;
    }

    /**
     * Load kinds passed through loadWaterfall to pick the SDK call in loadSingle and the fallback
     * class in createAdapter.
     */
    private static final int SPLASH_TYPE = 1;
    private static final int NATIVE_TYPE = 2;
}
