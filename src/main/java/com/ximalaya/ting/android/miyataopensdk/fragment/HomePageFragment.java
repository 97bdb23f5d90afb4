/*
 * Builds the SDK's home page as one list of modules: it gets home page data, loads the ad config,
 * asks for audio album lists for window and content-list modules, then binds every module to a
 * multi-type adapter in orderNum order. Control runs loadData, then loadAdConfig, then
 * loadModuleData, then getAudioAlbums, then bindModules, and every path ends in bindModules. The
 * fields homePageData, albumLists, the three ad configs and the refreshing flag carry state
 * between these steps. The album-list, window and content-list providers are kept once built, so
 * page resume and pause, scroll states and player events can reach them or redraw the list.
 */
package com.ximalaya.ting.android.miyataopensdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import com.google.gson.Gson;
import com.ximalaya.ting.android.adsdk.external.INativeAd;
import com.ximalaya.ting.android.trace.StatTracker;
import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.XmUISdk;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.AudioAlbumAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageAdBannerAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageBannerAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageCalabashAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageContentListAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageImageAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.HomePageWindowAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.ListenHistoryAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.ModuleAdapter;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.PlaceholderAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.adapter.homepage.SpeedPlayHistoryAdapterProvider;
import com.ximalaya.ting.android.miyataopensdk.AdDataManager;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.base.ItemViewProvider;
import com.ximalaya.ting.android.miyataopensdk.framework.adapter.base.MultiTypeAdapter;
import com.ximalaya.ting.android.miyataopensdk.framework.data.HomePageDataManager;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.AudioAlbumResp;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.HomePageModel;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.ResponseData;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.DirectCustomerAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.SdkAudioAd;
import com.ximalaya.ting.android.miyataopensdk.framework.data.model.adconfig.TuiAAd;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.PlayerSettings;
import com.ximalaya.ting.android.miyataopensdk.framework.util.CollectionUtils;
import com.ximalaya.ting.android.miyataopensdk.framework.util.DensityUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.util.ToastUtil;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.IRefreshLoadMoreListener;
import com.ximalaya.ting.android.miyataopensdk.framework.view.refreshload.RefreshLoadMoreListView;
import com.ximalaya.ting.android.miyataopensdk.view.AdsorbAdView;
import com.ximalaya.ting.android.opensdk.datatrasfer.AccessTokenManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomePageFragment extends BaseFragment2 implements IXmPlayerStatusListener {
    private RefreshLoadMoreListView listView;//可刷新加载更多的ListView
    /**
     * Looked up again on each bind; until the first bind it is null, which is why the scroll
     * listener checks it.
     */
    private AdsorbAdView adsorbAdView;
    /**
     * Holds one album list per item of the album response, in response order. It is replaced only
     * when a response has data, so an empty or failed response leaves the last lists in place for
     * the next bind.
     */
    private final List<List<Album>> albumLists = new ArrayList<>();
    /**
     * Both providers are created only when the adapter first asks for their type, so they stay
     * null until such a row exists; every forward to them checks for null.
     */
    private HomePageWindowAdapterProvider windowAdapterProvider;
    private HomePageContentListAdapterProvider contentListAdapterProvider;
    /**
     * Set by pull-to-refresh and cleared when bindModules runs or a load fails. While set,
     * loadData neither shows the loading page nor reads the cache.
     */
    private boolean refreshing;
    private AudioAlbumAdapterProvider audioAlbumAdapter;
    private HomePageData homePageData;
    /**
     * Created once by initModuleAdapter and kept across view rebuilds, so the rows survive a new
     * view.
     */
    private ModuleAdapter moduleAdapter;
    /**
     * These three are copied from the ad config in loadModuleData. When that method returns early,
     * they keep the values from the last load.
     */
    private SdkAudioAd.MainList mainList;
    private SdkAudioAd.MainBanner mainBanner;
    private SdkAudioAd.PicDic picDic;


    @Override
    protected void initUi(final Bundle savedInstanceState) {

        setTitle("首页");
        listView = (RefreshLoadMoreListView) findViewById(R.id.main_listview);
        // A view made anew (e.g. on return from the back stack) takes the adapter kept from before.
        if (moduleAdapter != null) {
            listView.setAdapter(moduleAdapter);
        }
        // The footer stays hidden because onMore below does nothing, so no more is ever loaded.
        final View footerView = listView.getFooterView();
        footerView.setVisibility(View.GONE);
        // Focus is turned off on both the wrapper and its inner ListView, so neither of them takes
        // focus.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.getRefreshableView().setFocusable(false);
        listView.getRefreshableView().setFocusableInTouchMode(false);

        listView.getRefreshableView().setDividerHeight(DensityUtil.dp2px(mContext, 0));
        // Triples the platform's scroll friction, so a fling slows down and stops sooner than on a
        // plain list.
        listView.getRefreshableView().setFriction(
                ViewConfiguration.getScrollFriction() * 3);

        listView.setOnRefreshLoadMoreListener(new IRefreshLoadMoreListener() {
            @Override
            public void onRefresh() {
                // The flag must be set before loadData, so that the loading page and the cache
                // branch are both skipped.
                refreshing = true;
                loadData();
            }

            @Override
            public void onMore() {

            }
        });
        listView.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (adsorbAdView != null) {
                    adsorbAdView.onScrollStateChanged(scrollState);
                }
                // Only idle and touch-scroll are handled; a fling state stamps no time and starts
                // nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (windowAdapterProvider != null) {
                        windowAdapterProvider.lastIdleTime = System.currentTimeMillis();
                    }
                    if (contentListAdapterProvider != null) {
                        contentListAdapterProvider.lastIdleTime = System.currentTimeMillis();
                    }
                } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (windowAdapterProvider != null) {
                        windowAdapterProvider.onScrollStart();
                    }
                    if (contentListAdapterProvider != null) {
                        contentListAdapterProvider.onScrollStart();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Registered here and removed in onDestroyView, so the listener lives as long as the view.
        XmPlayerManager.getInstance(mContext).addPlayerStatusListener(this);
    }


    @Override
    public void onMyResume() {
        super.onMyResume();
        // A page-view event is sent on each resume; onDestroyView sends the matching exit event.
        new StatTracker().pageView(37355, "homePage").send();
        // Only providers that have already been built get the resume; onPause mirrors this with
        // pause.
        if (audioAlbumAdapter != null) {
            audioAlbumAdapter.onResume();
        }
        if (windowAdapterProvider != null) {
            windowAdapterProvider.onResume();
        }
        if (contentListAdapterProvider != null) {
            contentListAdapterProvider.onResume();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if (audioAlbumAdapter != null) {
            audioAlbumAdapter.onPause();
        }
        if (windowAdapterProvider != null) {
            windowAdapterProvider.onPause();
        }
        if (contentListAdapterProvider != null) {
            contentListAdapterProvider.onPause();
        }
    }

    @Override
    public void onPlayStart() {
        // A play state change redraws every row so the play state shows; canUpdateUi keeps a
        // detached fragment from touching views.
        if (canUpdateUi()) {
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayPause() {
        if (canUpdateUi()) {
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPlayStop() {
        if (canUpdateUi()) {
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSoundPlayComplete() {
    }

    @Override
    public void onSoundPrepared() {
    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
        if (canUpdateUi()) {
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBufferingStart() {
    }

    @Override
    public void onBufferingStop() {
    }

    @Override
    public void onBufferProgress(int percent) {
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {
    }

    @Override
    public boolean onError(XmPlayerException exception) {
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initUi, so a destroyed view gets no further player
        // callbacks.
        XmPlayerManager.getInstance(mContext).removePlayerStatusListener(this);
        new StatTracker().pageExit(37356, "homePage").send();
    }

    @Override
    protected void loadData() {
        // The loading page shows only on a first load; a refresh keeps the list and its pull
        // header instead.
        if (!refreshing) {
            onPageLoadingCompleted(BaseFragment.PageState.LOADING);
        }
        // On a first load with cached data, the cache is bound at once through loadAdConfig and
        // loadModuleData. The return keeps the network branch below from also running.
        if (!refreshing && HomePageDataManager.getCachedHomePageData() != null) {
            homePageData = HomePageDataManager.getCachedHomePageData();
            AdDataManager.getInstance(mContext).loadAdConfig(this::loadModuleData);

            Map<String, String> params = new HashMap<>();
            params.put("with_data", "true");
            HomePageDataManager.getHomePageData(params, new IDataCallBack() {
                @Override
                public void onSuccess(Object result) {
                    handleHomePageData((HomePageData) result);
                }

                @Override
                public void onError(int errorCode, String message) {
                }

                private void handleHomePageData(HomePageData data) {

                }
            });
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("with_data", "true");
        // Reached on a refresh or when no cache exists; the result is bound only after the ad
        // config has loaded.
        HomePageDataManager.getHomePageData(params, new IDataCallBack() {
            @Override
            public void onSuccess(Object result) {
                handleHomePageData((HomePageData) result);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Cleared even when the UI is gone, so the next load counts as a first load again.
                refreshing = false;
                if (canUpdateUi()) {
                    onPageLoadingCompleted(BaseFragment.PageState.NET_ERROR);
                    // An empty server message falls back to the generic network error string.
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToast(R.string.main_net_error);
                    } else {
                        ToastUtil.showMessage(message);
                    }
                }
            }

            private void handleHomePageData(HomePageData data) {
                homePageData = data;

                if (canUpdateUi()) {
                    // The ad config must be loaded first because loadModuleData reads the ad
                    // settings from it.
                    AdDataManager.getInstance(mContext).loadAdConfig(this::refreshModules);
                } else {
                    // No bind follows to end the refresh, so the next load must not count as one.
                    refreshing = false;
                }
            }

            private void refreshModules() {
                loadModuleData();
            }
        });
    }

    @Override
    public int getContainerLayoutId() {
        return R.layout.main_fra_home_page;
    }

    @Override
    public int getTitleBarId() {
        return R.id.main_rl_title_bar;
    }

    private MultiTypeAdapter.ProviderFactory createAdapterFactory() {
        // MultiTypeAdapter calls this factory with a view type whenever it needs a provider for
        // that type.
        return this::createAdapter;
    }

    /**
     * Maps a view type to a new provider and returns null for an unknown type. The album-list,
     * window and content-list providers are also kept in fields; if a type is asked for twice, the
     * field points to the newest one.
     */
    private ItemViewProvider createAdapter(int type) {
        ItemViewProvider adapter = null;
        if (type == ModuleAdapter.TYPE_PLACEHOLDER) {
            adapter = new PlaceholderAdapterProvider();
        } else if (type == ModuleAdapter.TYPE_BANNER) {
            adapter = new HomePageBannerAdapterProvider(this);
        } else if (type == ModuleAdapter.TYPE_IMAGE) {
            adapter = new HomePageImageAdapterProvider(this);
        } else if (type == ModuleAdapter.TYPE_ALBUM_LIST) {
            audioAlbumAdapter = new AudioAlbumAdapterProvider(this);
            adapter = audioAlbumAdapter;
        } else if (type == ModuleAdapter.TYPE_AD_BANNER) {
            adapter = new HomePageAdBannerAdapterProvider(this);
        } else if (type == ModuleAdapter.TYPE_CALABASH) {
            adapter = new HomePageCalabashAdapterProvider(this, null);
        } else if (type == ModuleAdapter.TYPE_WINDOW) {
            windowAdapterProvider = new HomePageWindowAdapterProvider(this);
            adapter = windowAdapterProvider;
        } else if (type == ModuleAdapter.TYPE_CONTENT_LIST) {
            contentListAdapterProvider = new HomePageContentListAdapterProvider(this);
            adapter = contentListAdapterProvider;
        } else if (type == ModuleAdapter.TYPE_SPEED_PLAY_HISTORY) {
            adapter = new SpeedPlayHistoryAdapterProvider( this);
        } else if (type == ModuleAdapter.TYPE_LISTEN_HISTORY) {
            adapter = new ListenHistoryAdapterProvider(this);
        }

        return adapter;
    }


    private void initModuleAdapter() {
        // Runs only once, so a bind after the first reuses the same adapter and its providers.
        if (moduleAdapter != null) {
            return;
        }

        moduleAdapter = new ModuleAdapter(
                mActivity,
                ModuleAdapter.VIEW_TYPE_COUNT - 1,
                createAdapterFactory()
        );
        // Uses the activity's inflater, or the fragment's own when the activity is gone.
        moduleAdapter.setInflater(getInflater());
        // The list view may not exist yet; in that case initUi attaches the adapter when it builds
        // the view.
        if (listView != null) {
            listView.setAdapter(moduleAdapter);
        }
    }

    private void loadModuleData() {
        // Without an ad config or home data there are no album requests to build, so the modules
        // are bound directly.
        if (AdDataManager.getInstance(mContext).getSdkAudioAd() == null || homePageData == null) {
            bindModules();
            return;
        }

        if (!refreshing) {
            onPageLoadingCompleted(BaseFragment.PageState.LOADING);
        }

        mainList = AdDataManager.getInstance(mContext).getSdkAudioAd().getMainList();
        mainBanner = AdDataManager.getInstance(mContext).getSdkAudioAd().getMainBanner();
        picDic = AdDataManager.getInstance(mContext).getSdkAudioAd().getPicDic();
        List<Map<String, Object>> list = new ArrayList<>();
        if (homePageData.getModules() != null && homePageData.getModules().size() > 0) {
            // The list is sorted in place so request entries follow orderNum; bindModules sorts
            // the same way, so both walks see the same order.
            Collections.sort(homePageData.getModules(), (o1, o2) -> compareModuleOrder(o1, o2));
            for (HomePageModel model : homePageData.getModules()) {
                // Each type-23 and type-24 module that bindModules shows, with a config and its ad
                // config entry, adds exactly one request entry, in orderNum order. bindModules takes
                // the response lists back by a running counter in module order, so the entries must
                // stay one per module.
                if (model.getItem() == null
                        || (model.getItem() instanceof List && ((List) model.getItem()).size() == 0)) {
                    continue;
                }
                if (model.getModuleType() == 23
                        && model.getConfig() != null && mainBanner != null) {
                    Map<String, Object> map = new HashMap<>();
                    // A sourceId of -1 leaves categoryId out. For example, sourceId 7 with
                    // showCount 3 gives {"categoryId":7,"pageSize":3}.
                    if (model.getConfig().sourceId != -1) {
                        map.put("categoryId", model.getConfig().sourceId);
                    }
                    map.put("pageSize", mainBanner.getShowCount());
                    list.add(map);

                }
                if (model.getModuleType() == 24
                        && model.getConfig() != null && mainList != null) {
                    Map<String, Object> map = new HashMap<>();
                    if (model.getConfig().sourceId != -1) {
                        map.put("categoryId", model.getConfig().sourceId);
                    }
                    map.put("pageSize", mainList.getShowCount());
                    list.add(map);
                }
            }
            // Gson turns the entries into a JSON array. The request is sent even when no 23 or 24
            // module added an entry, in which case the array is empty.
            HomePageDataManager.getAudioAlbums(new Gson().toJson(list), new IDataCallBack() {
                @Override
                public void onSuccess(Object result) {
                    @SuppressWarnings("unchecked")
                    ResponseData<List<AudioAlbumResp>> response = (ResponseData<List<AudioAlbumResp>>) result;
                    handleAudioAlbums(response);
                }

                @Override
                public void onError(int errorCode, String message) {
                    // On failure the modules are still bound, using whatever albumLists held
                    // before.
                    bindModules();
                }

                private void handleAudioAlbums(ResponseData<List<AudioAlbumResp>> response) {

                    if (response != null
                            && response.getData() != null
                            && response.getData().size() > 0) {
                        albumLists.clear();
                        for (AudioAlbumResp audioAlbumResp : response.getData()) {
                            // The i-th response item fills albumLists[i], which lines up with the
                            // i-th request entry built above.
                            albumLists.add(audioAlbumResp.getAlbums());
                        }
                    }
                    bindModules();
                }
            });
        } else {
            bindModules();
        }

    }

    private void bindModules() {
        // The page state and the refresh flag are reset before the UI check, so a detached
        // fragment still leaves the refresh state.
        onPageLoadingCompleted(BaseFragment.PageState.OK);
        refreshing = false;

        if (!canUpdateUi() || listView == null) {
            return;
        }

        if (moduleAdapter == null) {
            initModuleAdapter();
        }


        // Notifications are turned off while rows are added, so the list redraws once, at the end,
        // and not on every addModule call.
        moduleAdapter.clear();
        moduleAdapter.setNotifyOnChange(false);
        if (homePageData != null) {
            // The site and app names go into the shared tracking fields only when they are not
            // empty, so an empty name leaves the old value.
            if (!TextUtils.isEmpty(homePageData.getSiteName())) {
                XmUISdk.getInstance().getTrackCommonExt().put("pageTitle", homePageData.getSiteName());
            }
            if (!TextUtils.isEmpty(homePageData.getAppName())) {
                XmUISdk.getInstance().getTrackCommonExt().put("appTitle", homePageData.getAppName());
            }
            // pick the player entry mode from the site config
            if (homePageData.getHomePageConfigModel() != null) {
                // When dockTab is off the mode is 1. When it is on, accountType 0 gives 4; any
                // other account gives 3 if bound and 2 if not, then login is refreshed by the
                // third-party or the normal path, depending on the token type.
                if (!homePageData.getHomePageConfigModel().dockTab) {
                    PlayerSettings.getInstance().entryMode = 1;
                } else {
                    if (homePageData.getHomePageConfigModel().accountType == 0) {
                        PlayerSettings.getInstance().entryMode = 4;
                    } else {
                        if (homePageData.getHomePageConfigModel().isBinding) {
                            PlayerSettings.getInstance().entryMode = 3;
                        } else {
                            PlayerSettings.getInstance().entryMode = 2;
                        }
                        if (AccessTokenManager.isThirdToken()){
                            PlayerSettings.getInstance().refreshThirdPartyLogin();
                        } else {
                            PlayerSettings.getInstance().refreshLogin();
                        }
                    }
                }
                // The config model is handed to XmUISdk only after the entry mode is set, and only
                // when the config exists.
                XmUISdk.setConfigModel(homePageData.getHomePageConfigModel());
            }
        }

        // The floating ad is rebuilt on every bind, so a changed ad config shows after a refresh.
        bindAdsorbAd();
        // The channel ad stays null when there is no direct-customer config; the show counters
        // below then stay at zero.
        DirectCustomerAd directCustomerAd = AdDataManager.getInstance(getActivity()).getDirectCustomerAd();
        DirectCustomerAd.ChannelUseName channelUseName = null;
        if(directCustomerAd!=null) {
            channelUseName = directCustomerAd.getChannelUseName();
        }

        if(homePageData!=null && !CollectionUtils.isEmpty(homePageData.getModules())){
            // Sorted again because this bind can follow a path that skipped the sort in
            // loadModuleData, such as one with no ad config.
            Collections.sort(homePageData.getModules(), (o1, o2) -> compareModuleOrder(o1, o2));

            // bannerShowCount and listShowCount count window and list modules for the channel ad.
            // bannerModuleIndex counts every window module, and winAdIndex walks the native ad
            // list.
            int winMainAdInterval = AdDataManager.getInstance(mContext).winMainAdInterval;
            List<INativeAd> nativeAds = AdDataManager.getInstance(mContext).winMainNativeAds;
            int bannerShowCount = 0;
            int audioAdIndex = 0;
            int winAdIndex = 0;
            int bannerModuleIndex = 0;

            int listShowCount = 0;
            for (HomePageModel model : homePageData.getModules()) {
                if (model.getItem() != null
                        && !(model.getItem() instanceof List
                        && ((List) model.getItem()).size() == 0)) {
                    if (model.getModuleType() == 20) {
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_IMAGE);
                    } else if (model.getModuleType() == 21) {
                        // Calabash modules take their ad settings from picDic with no album list;
                        // without picDic they keep whatever audio ad data they carried.
                        if (picDic != null) {
                            model.setAudioAdData(
                                    new HomePageModel.AudioAdData(picDic.getShowIndex(), picDic.getShowCount(),
                                            picDic.getEffectTypes(), picDic.getEffectCategoryIds(), null));
                        }
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_CALABASH);
                    } else if (model.getModuleType() == 22) {
                        // Only an ArrayList item with entries makes an album-list row; other item
                        // types add no row.
                        if (model.getItem() != null && model.getItem() instanceof ArrayList) {
                            if (((ArrayList) model.getItem()).size() > 0) {
                                moduleAdapter.addModule(model, ModuleAdapter.TYPE_ALBUM_LIST);
                            }
                        }
                    } else if (model.getModuleType() == 23) {
                        // With showType 1 and showIndex 2, the second window module gets the
                        // channel ad. A null channelUseName keeps the count at 0, so the check
                        // below stops before reading it.
                        if (channelUseName!=null && channelUseName.getShowType() == 1){
                            ++bannerShowCount;
                        }
                        if (bannerShowCount!=0 && bannerShowCount==channelUseName.getShowIndex() && model.getConfig() != null) {
                            model.getConfig().channelAd = channelUseName;
                        }
                        // a native ad goes on every (interval + 1)-th window module
                        if (bannerModuleIndex % (winMainAdInterval + 1) == 0) {
                            if(nativeAds!=null && winAdIndex<nativeAds.size() && model.getConfig() != null){
                                model.getConfig().winMainAd = nativeAds.get(winAdIndex);
                                ++winAdIndex;
                            }
                        }

                        ++bannerModuleIndex;
                        if (mainBanner != null && model.getConfig() != null) {
                            List<Album> albums = null;
                            // audioAdIndex is shared by window and content-list modules, so the
                            // n-th such module gets the n-th album list. If there is no list for
                            // it, albums stays null. The index only advances when that ad config
                            // and the module's config exist.
                            if (albumLists.size() > 0 && albumLists.size() > audioAdIndex) {
                                albums = albumLists.get(audioAdIndex);
                            }
                            model.setAudioAdData(
                                    new HomePageModel.AudioAdData(mainBanner.getShowIndex(), mainBanner.getShowCount(), mainBanner.getEffectTypes(), null, albums));
                            ++audioAdIndex;
                        }
                        // The window row is added even when no ad data was set, so every non-empty
                        // type-23 module is shown.
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_WINDOW);
                    } else if (model.getModuleType() == 24) {
                        // This mirrors the window case: with showType 2, the showIndex-th
                        // content-list module takes the channel ad.
                        if (channelUseName!=null && channelUseName.getShowType() == 2){
                            ++listShowCount;
                        }
                        if (listShowCount!=0 && listShowCount==channelUseName.getShowIndex() && model.getConfig() != null) {
                            model.getConfig().channelAd = channelUseName;
                        }
                        // This takes the next album list from the same running index as the window
                        // modules, so the lists go out in mixed module order.
                        if (mainList != null && model.getConfig() != null) {
                            List<Album> albums = null;
                            if (albumLists.size() > 0 && albumLists.size() > audioAdIndex) {
                                albums = albumLists.get(audioAdIndex);
                            }
                            model.setAudioAdData(
                                    new HomePageModel.AudioAdData(mainList.getShowIndex(), mainList.getShowCount(), mainList.getEffectTypes(), null, albums));
                            ++audioAdIndex;
                        }
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_CONTENT_LIST);
                    } else if (model.getModuleType() == 25) {
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_AD_BANNER);
                    } else if (model.getModuleType() == 26) {
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_SPEED_PLAY_HISTORY);
                    } else if (model.getModuleType() == 27) {
                        moduleAdapter.addModule(model, ModuleAdapter.TYPE_LISTEN_HISTORY);
                    }
                }
            }
        }
        // This single notify replaces the ones turned off above, and the list then draws every
        // added row.
        moduleAdapter.notifyDataSetChanged();
        if (listView != null) {
            // Ends the pull-to-refresh animation on every completed bind, including the first
            // load.
            listView.onRefreshComplete(true);
        }
    }


    /**
     * Orders modules by ascending orderNum; for example, orders 3 and 5 give -2, so 3 comes first.
     * Either side being null returns 1.
     */
    private static int compareModuleOrder(HomePageModel model1, HomePageModel model2) {
        if (model1 == null || model2 == null) {
            return 1;
        }
        return model1.getOrderNum() - model2.getOrderNum();
    }

    private void bindAdsorbAd() {
        // Looked up on every bind, so the field always points to the current view's ad view.
        adsorbAdView = (AdsorbAdView) findViewById(R.id.ad_view);

        DirectCustomerAd directCustomerAd = AdDataManager.getInstance(getActivity()).getDirectCustomerAd();
        TuiAAd tuiAAdData = AdDataManager.getInstance(getActivity()).getTuiAAd();

        // Empty strings stand in for each part that has no config, so setMainHighLight always gets
        // non-null values from here, unless the config getters return null.
        String mainHighLightUrl = "";
        String floatPicUrl = "";
        String directUrl = "";
        if (directCustomerAd != null && directCustomerAd.getMainHighLight() != null) {
            DirectCustomerAd.MainHighLight mainHighLight = directCustomerAd.getMainHighLight
                    ();
            mainHighLightUrl = mainHighLight.getHighLightUrl();
            floatPicUrl = mainHighLight.getFloatPicUrl();
            directUrl = mainHighLight.getDirectUrl();
        }
        String pic = "";
        if (tuiAAdData != null) {
            // The floating picture comes from a separate ad config from the highlight URLs above.
            pic = tuiAAdData.getMainFloat();
        }
        adsorbAdView.setMainHighLight(this, mainHighLightUrl, floatPicUrl, directUrl, pic);
    }

    private LayoutInflater getInflater() {
        // Falls back to the fragment's inflater when it is not attached to an activity.
        Activity activity = getActivity();
        if (activity != null) {
            return activity.getLayoutInflater();
        }
        return super.getLayoutInflater();
    }

    @Override
    protected String getPageLogicName() {
        // The same name is used for the page-view and page-exit tracking events above.
        return "homePage";
    }
}
