/*
 * Shows one channel's news feed in a pull-to-refresh list and mixes in ad entries, an optional
 * card fetched from a second endpoint, and a bottom banner. onCreate reads the page type, channel
 * id and channel type from the arguments and picks the feed config. initView sets up the list,
 * creates the adapter once and starts the first load. Each page goes loadNewsList →
 * loadZhiHuAndAppend → applyNewsList, which inserts ad items into the batch before it is prepended
 * or appended. The loadingMore, retried and noMoreData flags are shared by these callbacks and
 * gate loadMoreIfNeeded, which both scrolling and the loadNextPage override call.
 */
package com.teldalin.murphy.ui.feed;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.teldalin.murphy.advert.AdLoader;
import com.teldalin.murphy.advert.banner.AdCallback;
import com.teldalin.murphy.config.AppConstants;
import com.teldalin.murphy.net.HttpClient;
import com.teldalin.murphy.http.model.Messages;
import com.teldalin.murphy.http.model.config.KsVideoAdInfo;
import com.teldalin.murphy.http.model.config.LockZhiHuInfo;
import com.teldalin.murphy.http.model.config.MurphySdkConfig;
import com.teldalin.murphy.http.model.config.NewsAdvertItem;
import com.teldalin.murphy.http.model.config.NewsFeedConfig;
import com.teldalin.murphy.http.model.news.ChannelInfo;
import com.teldalin.murphy.http.model.news.ImageInfo;
import com.teldalin.murphy.http.model.news.LayoutType;
import com.teldalin.murphy.http.model.news.MessageType;
import com.teldalin.murphy.http.model.news.NewsItemInfo;
import com.teldalin.murphy.http.model.zhihu.ZhiHuInfo;
import com.teldalin.murphy.ui.feed.report.NewsReporter;
import com.teldalin.murphy.utils.Logger;
import com.teldalin.murphy.utils.ConfigManager;
import com.teldalin.murphy.utils.ResourceUtils;
import com.teldalin.murphy.widget.pulltorefresh.PtrRecyclerView;
import com.teldalin.phoenix.utils.NetworkMonitor;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.sogou.feedads.api.opensdk.SGBannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流fragment，热搜
 */
public class HotSearchFragment extends FeedFragment {

    private PtrRecyclerView pullRefreshList;
    private RecyclerView recyclerView;
    private HotSearchAdapter adapter;
    private TextView refreshNote;
    /**
     * Pixel size of the "d95" dimension. The refresh note slides between -noteOffset and
     * noteOffset / 3 as its top margin.
     */
    private int noteOffset;
    private ValueAnimator marginAnimator;
    private int pageType;
    private ViewGroup adContainer;
    /**
     * Bit set chosen in initView, 12 for video channels and 14 otherwise. insertAdverts tests bit
     * 8, which is set in both values.
     */
    private int adFlags;

    private String channelId;//所选tab的id
    private ChannelInfo.ChannelType channelType;
    /**
     * Holds whichever banner object AdLoader handed to onAdCreated, so showBottomBanner can
     * reattach it when the view is rebuilt instead of loading again.
     */
    private Object bannerAd;

    /**
     * True while an append request, or the card request that follows it, is in flight. A refresh
     * never changes it.
     */
    private boolean loadingMore;
    /**
     * Set after the first empty response and never cleared here, so the empty-batch retry happens
     * at most once per fragment and is passed on to every later request.
     */
    private boolean retried;
    /**
     * Set once an append still comes back empty after the retry. From then on loadMoreIfNeeded
     * never loads again.
     */
    private boolean noMoreData;
    private NewsFeedConfig feedConfig;

    // 初始化数据
    @Override
    protected void onPrepareData() {

    }

    @Override
    protected void initView(View view) {
        Context context = getContext();
        noteOffset = ResourceUtils.getDimensionPixelSize(context, "d95");
        refreshNote = view.findViewById(ResourceUtils.getId(context, "tv_refresh_note"));
        adContainer = view.findViewById(ResourceUtils.getId(context, "ad_container"));
        pullRefreshList = view.findViewById(ResourceUtils.getId(context, "feed_list"));
        pullForNextPage(pullRefreshList);
        recyclerView = (RecyclerView) pullRefreshList.getRefreshList();
        // Removing the item animator means prepends and appends appear at once, with no change
        // animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Details mode is on only while the last scroll delta was downward. It is
                    // switched off once scrolling stops.
                    adapter.setDetailsMode(false);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll event. The guards inside loadMoreIfNeeded keep a request
                // from being sent twice.
                loadMoreIfNeeded();
                adapter.setDetailsMode(dy > 0);
            }
        });
        // The adapter outlives the view. When the view is recreated, the existing adapter with its
        // items is attached again and no new first page is requested.
        if (adapter == null) {
            // A null channelType, left when onCreate could not parse it, takes the non-video value
            // 14.
            adFlags = channelType == ChannelInfo.ChannelType.VIDEO ? 12 : 14;
            adapter = new HotSearchAdapter(this, pageType, adFlags, channelType, channelId);
            loadNewsList(false);
        }
        recyclerView.setAdapter(adapter);
        // The width is only known after layout, so it is handed to the adapter from a one-shot
        // layout listener.
        applyMeasuredWidth();
        showBottomBanner();
    }

    @Override
    protected void loadNextPage() {
        loadMoreIfNeeded();
    }

    @Override
    protected boolean loadingNextPage() {
        return loadingMore;
    }

    /**
     * Loads the next page only when all of these hold: no load is running, more data may exist,
     * the adapter has items, and the last adapter position is visible. For example, with 20 items,
     * position 19 must be on screen.
     */
    private void loadMoreIfNeeded() {
        if (pullRefreshList != null) {
            if (pullRefreshList.getRefreshList() != null) {
                RecyclerView list = (RecyclerView) pullRefreshList.getRefreshList();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) list.getLayoutManager();
                if (!loadingMore && !noMoreData && !adapter.isEmpty()
                        && linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // Footer state 1 is set before the request. 3 marks a failed append and 2
                    // marks the end of data.
                    adapter.setFooterState(1);
                    loadNewsList(false);
                }
            }
        }
    }

    /**
     * 从配置获取id，获取新闻列表
     * @param refresh 加载更多或代表刷新
     */
    private void loadNewsList(boolean refresh) {
        Log.e("", "readNewsList: 1");
        // An append marks loading before the request. A refresh keeps the current value, so a
        // refresh never blocks or unblocks paging.
        loadingMore = refresh ? loadingMore : true;
        HttpClient.requestNewsList(retried, channelId, new HttpClient.ResponseCallback<Messages.NEWS_LIST>() {
            @Override
            public void onResponse(Messages.NEWS_LIST newsList, String msg) {
                // Does nothing at all if pullRefreshList is null. In that case the loading flag is
                // not reset either.
                if (pullRefreshList != null) {
                    loadingMore = refresh ? loadingMore : false;
                    // A null body or null data is a failure. A refresh reports it through the
                    // note, picking the message by connectivity, while an append shows it in the
                    // footer.
                    if (newsList == null || newsList.data == null) {
                        if (refresh) {
                            if (!NetworkMonitor.isConnected()) {
                                showNoteMessage(ResourceUtils.getStringId(getContext(), "murphy_network_fail_msg"));
                            } else {
                                showNoteMessage(ResourceUtils.getStringId(getContext(), "murphy_loading_fail_msg"));
                            }
                        } else {
                            adapter.setFooterState(3);
                        }
                    } else {
                        if (newsList.data.size() > 0) {
                            // Non-empty batches go on to the optional card step, which then calls
                            // applyNewsList.
                            loadZhiHuAndAppend(newsList.data, refresh);
                        } else {
                            /* 如果为空，单独请求一次 */
                            if (!retried) {
                                retried = true;
                                // Calls itself once with retried now true. A second empty batch
                                // goes to the else branch, so the recursion cannot repeat.
                                loadNewsList(refresh);
                            } else {
                                if (refresh) {
                                    showNoteMessage(ResourceUtils.getStringId(getContext(), "murphy_feed_no_update_msg"));
                                } else {
                                    noMoreData = true;
                                    adapter.setFooterState(2);
                                }
                            }
                        }
                        // Runs in the empty and non-empty branches alike, so the header follows
                        // whether the adapter is empty.
                        refreshAdapterState();
                    }
                    // Completes the pull gesture in every outcome. On the card path, this runs
                    // before the card request has answered.
                    pullRefreshList.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Fetches one extra item when the config enables it and puts it at index 0 of the batch.
     * Without a config, or when the feature is off, the batch goes straight to applyNewsList.
     */
    private void loadZhiHuAndAppend(List<NewsItemInfo> data, boolean refresh) {
        if (feedConfig == null) {
            applyNewsList(data, refresh);
            return;
        }
        LockZhiHuInfo lockZhiHuConfig = feedConfig.sdkLockScreenZhiHuConfig;
        if (lockZhiHuConfig == null || !lockZhiHuConfig.isOpenZhiHu()) {
            applyNewsList(data, refresh);
            return;
        }
        // The page loads on until the card's answer is in, so no next page is asked for meanwhile.
        loadingMore = refresh ? loadingMore : true;
        HttpClient.requestZhiHu(getContext(), lockZhiHuConfig.zhiHuUrl, lockZhiHuConfig.zhiHuId,
                new HttpClient.ResponseCallback<ZhiHuInfo>() {
            @Override
            public void onResponse(ZhiHuInfo zhiHuInfo, String msg) {
                loadingMore = refresh ? loadingMore : false;
                if (pullRefreshList != null) {
                    pullRefreshList.onRefreshComplete();
                }
                // Checking contentInfoInfos for null first also covers a null zhiHuInfo. The
                // zhiHuInfo.code read further on can then not throw.
                List<ZhiHuInfo.ContentInfoInfo> contentInfoInfos = zhiHuInfo == null ? null : zhiHuInfo.content_info;
                // An empty list, or any code other than 1, falls back to the plain batch without
                // the card.
                if (contentInfoInfos == null || contentInfoInfos.isEmpty() || zhiHuInfo.code != 1) {
                    applyNewsList(data, refresh);
                    return;
                }
                ZhiHuInfo.ContentInfoInfo zhiHu = contentInfoInfos.get(0);
                // Only the first content entry and its first image are used. With no image,
                // coverImages is an empty list, not null.
                NewsItemInfo info = new NewsItemInfo(LayoutType.SINGLE);
                info.title = zhiHu.title;
                info.shareLink = zhiHu.landing_url;
                List<ZhiHuInfo.ContentInfoInfo.ImgInfo> img = zhiHu.img;
                List<ImageInfo> imageInfoList = new ArrayList<>();
                if (img != null && !img.isEmpty()) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.url = img.get(0).url;
                    imageInfoList.add(imageInfo);
                }
                info.coverImages = imageInfoList;
                info.origin = "";
                info.messageId = zhiHu.pos_id;
                info.messageType = MessageType.NEWS;
                NewsItemInfo.Tracker tracker = new NewsItemInfo.Tracker();
                ZhiHuInfo.ContentInfoInfo.TrackerInfo trackerInfo = zhiHu.tracker;
                if (trackerInfo != null) {
                    tracker.clicks = trackerInfo.clicks;
                    tracker.imps = trackerInfo.imps;
                }
                info.tracker = tracker;
                // The card goes in before applyNewsList, so the ad positions used there count it.
                // For example, an ad at position 2 lands after the card and one news item.
                data.add(0, info);
                applyNewsList(data, refresh);
                // Only the first impression URL is sent, and only when tracker.imps is present.
                // The second report URL is sent every time the card is added.
                if (tracker.imps != null && !tracker.imps.isEmpty()) {
                    HttpClient.sendReport(info.tracker.imps.get(0), null, null);
                }
                String zhiHuShowUrl = String.format("https://report.feedstats.example/zhihu?location=list&type=show&aid=%s&uid=%s", AppConstants.aid, AppConstants.uid);
                HttpClient.sendReport(zhiHuShowUrl, null, null);
            }
        });
    }

    /**
     * Ad items are inserted into the batch first, so they share its order. A refresh then
     * prepends, scrolls to the top and announces data.size(), which counts the inserted ads too.
     * For example, 10 news items with 1 video ad and 2 feed ads announce 13.
     */
    private void applyNewsList(List<NewsItemInfo> data, boolean refresh) {
            insertKsVideoAd(data);
        insertAdverts(data);
        if (refresh) {
            NewsReporter.dropRemoved(channelId, data);
            adapter.prependItems(data);
            setScrollToPosition(0);
            showNoteMessage(ResourceUtils.getStringId(getContext(), "murphy_feed_update_new_count"), data.size());
            // After a prepend the list may still end on screen, so the paging check runs again.
            loadMoreIfNeeded();
        } else {
            adapter.appendItems(data);
        }
        // Runs after every prepend or append, so the header is hidden once the adapter has items.
        refreshAdapterState();
    }

    /**
     * Adds one video-ad entry at the configured index. The index must be 0 or more and below the
     * batch size, so an index of 5 needs at least 6 items. It runs before insertAdverts, so later
     * ad positions count this entry.
     */
    private void insertKsVideoAd(List<NewsItemInfo> data) {
        if (feedConfig == null) {
            return;
        }
        KsVideoAdInfo ksVideoConfig = feedConfig.sdkLockScreenKuaiShouVideoConfig;
        if (ksVideoConfig == null) {
            return;
        }
        // 判断快手视频广告是否展示
        if (ksVideoConfig.isOpenKsVideo() && ksVideoConfig.getKsVideoPos() >= 0
                && data.size() > ksVideoConfig.getKsVideoPos()) {
            NewsItemInfo ksVideoInfo = new NewsItemInfo(LayoutType.FEED_ADVERT);
            NewsItemInfo.AdvertExtra extra = ksVideoInfo.adExtra = new NewsItemInfo.AdvertExtra();
            extra.advertItem = new ArrayList<>();
            // 生成快手视频广告
            NewsAdvertItem.AdvertPosInfo advertItem = new NewsAdvertItem.AdvertPosInfo(ksVideoConfig.getPosId());
            advertItem.sdkAdPlatFormType = NewsAdvertItem.AdvertPlatFormType.KUAISHOU_AD;
            extra.advertItem.add(advertItem);
            extra.adPosType = "SDK_L_AD_KS_VIDEO_LIST";
            // Inserting shifts the news item at that index and every one after it down by one.
            data.add(ksVideoConfig.getKsVideoPos(), ksVideoInfo);
        }
    }

    private void refreshAdapterState() {
        adapter.setHeaderVisible(adapter.isEmpty());
    }

    private void applyMeasuredWidth() {
        if (pullRefreshList != null && pullRefreshList.getViewTreeObserver() != null) {
            // The measured width is only known after layout, so this waits for one global layout
            // pass.
            pullRefreshList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (pullRefreshList != null) {
                        if (pullRefreshList.getViewTreeObserver() != null) {
                            // The listener removes itself first, so the width is set once per
                            // view.
                            pullRefreshList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        int screenWidth = pullRefreshList.getMeasuredWidth();
                        // A width of 0 or less falls back to the real display width.
                        if (screenWidth <= 0) {
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                            screenWidth = displayMetrics.widthPixels;
                        }
                        adapter.setListWidth(screenWidth);
                    }
                }
            });
        }
    }

    /**
     * Formats the string resource with msg and slides the note in. It does nothing when the
     * fragment is not added or not marked user-visible.
     */
    private void showNoteMessage(int res, Object... msg) {
        if (!isAdded() || !getUserVisibleHint()) {
            return;
        }
        if (refreshNote != null) {
            refreshNote.setVisibility(View.VISIBLE);
            refreshNote.setText(getString(res, msg));
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) refreshNote.getLayoutParams();
            // The note starts above its slot, fully hidden, before the slide-in.
            params.topMargin = -noteOffset;
            refreshNote.setLayoutParams(params);
            if (marginAnimator == null) {
                marginAnimator = new ValueAnimator();
            } else {
                // One animator is reused. Cancelling it stops a slide that is still running before
                // the new one starts.
                marginAnimator.cancel();
            }
            ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    params.topMargin = (Integer) animation.getAnimatedValue();
                    refreshNote.setLayoutParams(params);
                }
            };
            // The note slides in over 500 ms. For example, with noteOffset 90 the top margin goes
            // from -90 to 30.
            marginAnimator.setIntValues(-noteOffset, noteOffset / 3);
            marginAnimator.setDuration(500);
            // Listeners are cleared before adding, so each run moves the margin through one
            // listener only.
            marginAnimator.removeAllUpdateListeners();
            marginAnimator.addUpdateListener(updateListener);
            marginAnimator.start();
            // 1000 ms after the slide-in starts, the same animator takes the margin back from
            // noteOffset / 3 to -noteOffset over 300 ms.
            refreshNote.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (marginAnimator != null) {
                        marginAnimator.setIntValues(noteOffset / 3, -noteOffset);
                        marginAnimator.setDuration(300);
                        marginAnimator.removeAllUpdateListeners();
                        marginAnimator.addUpdateListener(updateListener);
                        marginAnimator.start();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Each configured ad item is placed at its adPosition in list order. Every insert shifts the
     * later indexes. For example, with 10 items and positions 3 then 5, the first goes to index 3,
     * the list grows to 11, and the second goes to index 5 of that list.
     */
    private void insertAdverts(List<NewsItemInfo> newsList) {
        if ((adFlags & 8) == 0) {
            return;
        }
        //判断是否展示广告
        if (feedConfig != null) {
            boolean isVideo = (channelType == ChannelInfo.ChannelType.VIDEO);
            String posType = isVideo ? "SDK_FEED_VIDEO_AD_FEED" : "SDK_FEED_NEWS_AD_FEED";
            List<NewsAdvertItem> newsAdvertItems = feedConfig.getAdvertList(isVideo, posType);
            if (newsAdvertItems != null) {
                for (int i = 0; i < newsAdvertItems.size(); i++) {
                    NewsAdvertItem newsAdvertItem = newsAdvertItems.get(i);
                    // Null items and items without a code list are skipped, and the loop moves on
                    // to the rest.
                    if (newsAdvertItem == null || newsAdvertItem.sdkAdCodeConfigList == null) {
                        continue;
                    }
                    // Positions equal to or beyond the current size are skipped, even though
                    // List.add would accept an index equal to the size.
                    if (newsList.size() > newsAdvertItem.adPosition && newsAdvertItem.adPosition >= 0) {
                        NewsItemInfo advertInfo = new NewsItemInfo(LayoutType.FEED_ADVERT);
                        advertInfo.adExtra = new NewsItemInfo.AdvertExtra();
                        advertInfo.adExtra.advertItem = newsAdvertItem.sdkAdCodeConfigList;
                        // The ad position is appended to the type name, so each slot gets its own
                        // key, such as SDK_FEED_NEWS_AD_FEED3.
                        advertInfo.adExtra.adPosType = posType + newsAdvertItem.adPosition;
                        newsList.add(newsAdvertItem.adPosition, advertInfo);
                    }
                }
            }
        } else {
            Logger.logInfo("feed: " + (pageType == 1610612739 ? "" : ""));
        }
    }

    private void showBottomBanner() {
        // Page type 1610612737 gets no bottom banner.
        if (pageType == 1610612737) {
            return;
        }
        if (feedConfig != null) {
            // An ad kept from an earlier view is shown again instead of loading a new one. It is
            // recognised only if it is one of the three handled banner types.
            if (bannerAd != null) {
                View expressAdView = null;
                if (bannerAd instanceof UnifiedBannerView) {//gdt
                    expressAdView = (UnifiedBannerView) bannerAd;
                } else if (bannerAd instanceof TTNativeExpressAd) {//穿山甲
                    expressAdView = ((TTNativeExpressAd) bannerAd).getExpressAdView();
                } else if (bannerAd instanceof SGBannerAd) {//搜狗
                    expressAdView = ((SGBannerAd) bannerAd).getSGBannerView();
                }
                if (expressAdView != null) {
                    if (adContainer.getChildCount() > 0) {
                        // If the same view is already the first child, it is left in place.
                        if (adContainer.getChildAt(0) == expressAdView) {
                            return;
                        }
                    }
                    AdLoader.showView(adContainer, expressAdView);
                    return;
                }
            }
            boolean isVideo = (channelType == ChannelInfo.ChannelType.VIDEO);
            String posType = isVideo ? "SDK_FEED_VIDEO_BOTTOM" : "SDK_FEED_NEWS_BOTTOM";
            NewsAdvertItem bannerAdvertItem = feedConfig.getAdvertItem(isVideo, posType);
            if (bannerAdvertItem != null) {
                NewsAdvertItem.AdvertPosInfo advertPosInfo = bannerAdvertItem.getAdPosInfo();
                if (advertPosInfo != null) {
                    // A new banner is loaded only when the config has an item with position info.
                    // Otherwise the method falls through to the log line below.
                    AdLoader.loadBanner(advertPosInfo, getActivity(), adContainer, new AdCallback() {
                        @Override
                        public void onAdCreated(Object expressAd) {
                            // Keeps the created ad so a later call can reattach it.
                            bannerAd = expressAd;
                        }

                        @Override
                        public void onClosed() {
                            // Closing the banner empties and hides the container for the rest of
                            // this view's life.
                            adContainer.removeAllViews();
                            adContainer.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailed(String posInfo, int fail, String msg) {
                            Logger.logInfo("banner: posInfo=" + posInfo + "; fail=" + fail + "  " + msg);
                        }

                        @Override
                        public void onLoaded() {

                        }

                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onClicked() {

                        }
                    });
                    return;
                }
            }
            Logger.logInfo("feed: " + (pageType == 1610612739 ? "应用内信息流" : "锁屏信息流") + "无bottom banner");
        } else {
            Logger.logInfo("feed: " + (pageType == 1610612739 ? "" : ""));
        }
    }

    @Override
    protected int getContentLayoutId() {
        return ResourceUtils.getLayoutId(getContext(), "fragment_hot_search");
    }

    @Override
    protected void onUserVisibility(boolean isVisibleToUser) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, pageType stays 0, the channel fields stay null and no feed config is
        // chosen.
        if (getArguments() != null) {
            pageType = getArguments().getInt("pageType");
            getArguments().getInt("channelSort", -1);
            channelId = getArguments().getString("channelId");
            try {
                // A missing or unknown type name throws from valueOf. It is caught here and
                // channelType stays null, which the rest of the class treats as non-video.
                channelType = ChannelInfo.ChannelType.valueOf(getArguments().getString("channelType"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            MurphySdkConfig config = ConfigManager.getConfig(getActivity());
            if (config != null && config.sdkConfigApiDTO != null) {
                MurphySdkConfig.NewsPlatFormInfo sdkConfigApiDTO = config.sdkConfigApiDTO;
                // Page type 1610612739 reads sdkFeedConfig. Any other value reads
                // sdkLockScreenConfig.
                feedConfig = pageType == 1610612739 ? sdkConfigApiDTO.sdkFeedConfig : sdkConfigApiDTO.sdkLockScreenConfig;
            }
        }
    }

    /**
     * Puts the page type and channel fields into the arguments read back in onCreate. Storing
     * contentType.name() lets valueOf rebuild the same enum constant.
     */
    public static HotSearchFragment newInstance(int pageType, ChannelInfo info) {
        HotSearchFragment f = new HotSearchFragment();
        Bundle b = new Bundle();
        b.putInt("pageType", pageType);
        b.putInt("channelSort", info.sort);
        b.putString("channelId", info.id);
        b.putString("channelType", info.contentType.name());
        f.setArguments(b);
        return f;
    }

}
