/*
 * Shows the wallpapers from the launching Intent as horizontal pages snapped one at a time, and
 * acts on each page's buttons. initData reads the list, start position and app config. initView
 * builds WallpaperDetailsAdapter on that list and registers this activity, so taps come back to
 * onItemEvent with the page position. Download and set-wallpaper taps act directly or first pass
 * through applyWallpaper's rewarded ad, depending on AppConfig.skipNextAd and the configured
 * probability. showPreviewPopup turns preview mode on and saves the page's buttons, and
 * exitPreview turns it off.
 */
package com.teldalin.phoenix.anew.ui.details;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.anew.ui.details.listener.ItemEventListener;
import com.teldalin.phoenix.anew.ui.popup.PreviewPopup;
import com.teldalin.phoenix.anew.ui.popup.SettingPopup;
import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.wallpaper.WallpaperInfo;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.ads.DislikeCallback;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.teldalin.phoenix.utils.DialogUtils;
import com.teldalin.phoenix.utils.ImageSaver;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class WallpaperDetailsActivity extends BaseActivity implements View.OnClickListener, ItemEventListener {

    /**
     * Taken as is from the "data" extra. Advert entries stay in, because the adapter shows them as
     * ordinary pages, and null entries are handled by both the adapter and onItemEvent.
     */
    private ArrayList<WallpaperInfo> wallpapers;
    private WallpaperDetailsAdapter adapter;
    private RecyclerView wallpaperList;
    /**
     * Page to open first, from the "position" extra (0 if absent). It is used unchanged, since no
     * entries are removed.
     */
    private int position;
    private ImageView previewImage;
    /**
     * Buttons of the page in preview. The preview case of onItemEvent saves them, and exitPreview
     * shows them again.
     */
    private View actionLayer;

    /**
     * While true, the back key and a tap on the overlay end preview mode instead of leaving the
     * screen.
     */
    private boolean previewShown = false;

    private ImageView backImage;

    private AppConfigInfo appConfig;

    private String eventCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallpaper_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        this.wallpapers = (ArrayList<WallpaperInfo>) intent.getSerializableExtra("data");
        position = intent.getIntExtra("position", 0);
        appConfig = AppConfigStore.getAppConfig(this);
    }

    @Override
    protected void initView() {
        setStatusBarStyle(false);
        setStatusBarPadding(false);

        backImage = findViewById(R.id.img_back);
        backImage.setOnClickListener(this);

        // 120 by 120 pixels, with a top margin of the status bar height, keeps the back button
        // clear of the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 120);
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        backImage.setLayoutParams(params);

        wallpaperList = findViewById(R.id.wallpaper_list);
        previewImage = findViewById(R.id.preview_image);
        previewImage.setOnClickListener(this);

        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(getApplicationContext());
        linerLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        wallpaperList.setLayoutManager(linerLayoutManager);
        PagerSnapHelper snapHelper = new PagerSnapHelper();

        // Reused if initView runs again. It depends on wallpapers having been read in initData.
        if (adapter == null) {
            adapter = new WallpaperDetailsAdapter(getApplicationContext(), wallpapers);
        }

        wallpaperList.setAdapter(adapter);
        snapHelper.attachToRecyclerView(wallpaperList);
        adapter.setItemClickListener(this);

        // Opens on the tapped wallpaper.
        wallpaperList.scrollToPosition(position);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.preview_image:
                exitPreview();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemEvent(View clickedView, View buttonLayer, int position) {
        // An empty entry has nothing to save or set; only its preview goes on.
        if (wallpapers.get(position) == null && clickedView.getId() != R.id.wallpaper_preview) {
            return;
        }
        // Each handled case sets eventCode for the single analytics call after the switch.
        switch (clickedView.getId()) {
            case R.id.wallpaper_download:

                // If the download consent dialog is shown, the download goes only through its callback and
                // the rewarded-ad path. Otherwise it is decided here.
                if (!DialogUtils.showDownloadWallpaperDialog(this, view -> applyWallpaper(true, position))) {
                    // skipNextAd is static and shared. Reading it clears it, so it covers one tap,
                    // which then goes through the ad.
                    if (AppConfig.skipNextAd) {
                        AppConfig.skipNextAd = false;
                        applyWallpaper(true, position);
                    } else {
                        // (int) (Math.random() * 100) runs from 0 to 99. With probability 40, the
                        // values 0 to 39 show the ad first (about 40 of 100 taps), and the rest
                        // save straight away. A value of 100 or more means every tap sees the ad.
                        if (((int) (Math.random() * 100)) < appConfig.advertConfig.wallpaper.probability) {
                            applyWallpaper(true, position);
                        } else {
                            ImageSaver.saveImage(getApplicationContext(), wallpapers.get(position).lockScreenInfoDTO.originImage.url);
                        }
                    }
                }
                eventCode = "230005";
                break;
            case R.id.wallpaper_setting:
                // Like download, but the direct branch opens the setting popup, where the user
                // picks home or lock screen.
                if (AppConfig.skipNextAd) {
                    AppConfig.skipNextAd = false;
                    applyWallpaper(false, position);
                } else {
                    if (((int) (Math.random() * 100)) < appConfig.advertConfig.wallpaper.probability) {
                        applyWallpaper(false, position);
                    } else {
                        showSettingPopup(position);
                    }
                }
                eventCode = "230003";
                break;
            case R.id.wallpaper_preview:
                // This is the tapped item's button layer. exitPreview depends on it being set
                // here.
                actionLayer = buttonLayer;
                showPreviewPopup();
                eventCode = "230002";
                break;
            default:
                break;
        }

        // Sent for every tap that gets past the null check.
        AnalyticsUtils.onActionEvent(eventCode, "WallpaperDetailsActivity");
    }

    /**
     * Reverses the preview popup's onSelect. It needs actionLayer to have been set by an earlier
     * preview tap.
     */
    public void exitPreview() {
        previewShown = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        actionLayer.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.GONE);
        backImage.setVisibility(View.VISIBLE);
    }

    public void showPreviewPopup() {

        PreviewPopup previewPopup = new PreviewPopup(getApplicationContext(), new PreviewPopup.PreviewSelectListener() {
            @Override
            public void onSelect(View view) {
                // Turned on first, so back and overlay taps route to exitPreview. A view that
                // matches neither case still enters preview, with the overlay keeping its previous
                // image.
                previewShown = true;
                switch (view.getId()) {
                    case R.id.preview_home:
                        previewImage.setImageResource(R.drawable.preview_home);
                        break;
                    case R.id.preview_lockscreen:
                        previewImage.setImageResource(R.drawable.preview_lockscreen);
                        break;
                }

                actionLayer.setVisibility(View.GONE);
                previewImage.setVisibility(View.VISIBLE);
                // Full screen hides the status bar behind the mockup.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                backImage.setVisibility(View.GONE);
            }
        });

        previewPopup.show(wallpaperList, getWindow());

    }

    public void showSettingPopup(int position) {

        SettingPopup settingPopup = new SettingPopup(getApplicationContext(), new SettingPopup.SettingSelectListener() {
            @Override
            public void onSelect(View view) {
                switch (view.getId()) {
                    case R.id.setting_home:
                        // Downloads off the main thread, where network access is not allowed.
                        // The event is logged once the wallpaper is applied; a failure shows a toast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the worker thread. Try-with-resources closes the stream
                                // after decode and setBitmap, or when either throws.
                                try (InputStream in = new URL(wallpapers.get(position).lockScreenInfoDTO.originImage.url).openConnection().getInputStream()) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
                                    wallpaperManager.setBitmap(bitmap);
                                    AnalyticsUtils.onActionEvent("230004", "WallpaperDetailsActivity");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Toasts must be shown from the UI thread, so the failure
                                    // message is posted there.
                                    runOnUiThread(() -> Toast.makeText(WallpaperDetailsActivity.this, "设置壁纸失败！", Toast.LENGTH_SHORT).show());
                                }

                            }
                        }).start();

                        eventCode = "230004";

                        break;
                    case R.id.setting_lockscreen:
                        Toast.makeText(WallpaperDetailsActivity.this, "暂不支持设置锁屏壁纸！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        settingPopup.show(wallpaperList, getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In preview mode, back returns to the buttons and skips
        // super, so the screen stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewShown) {
                exitPreview();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void applyWallpaper(boolean isDownload, int position) {
        // Rewarded video ad. The save or the setting popup follows only on onRewardVideoClosed(true); every
        // other outcome does nothing.
        AdLoader.loadRewardVideoAd(appConfig.advertConfig.wallpaper, this, new DislikeCallback() {
            @Override
            public void onEvent(Object event) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onRewardVideoClosed(boolean success) {
                // position and isDownload are the values captured when the ad was requested. The
                // setting path goes to the popup instead of setting the wallpaper directly.
                if (!success) return;
                if (isDownload) {
                    ImageSaver.saveImage(getApplicationContext(), wallpapers.get(position).lockScreenInfoDTO.originImage.url);
                } else {
                    showSettingPopup(position);
                }
            }

            @Override
            public void onReport(String type, int code, String message) {

            }
        });
    }

}
