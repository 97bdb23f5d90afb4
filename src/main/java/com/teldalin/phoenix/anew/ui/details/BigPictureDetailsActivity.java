/*
 * Shows big pictures from the launching Intent as horizontal full-screen pages and handles each
 * page's buttons. initData takes the list and start position, drops advert entries and loads the
 * app config. initView builds BigPictureDetailsAdapter on that same list and registers this
 * activity, so every button tap returns to onItemAction with the page position. Download and
 * set-wallpaper taps act at once or first go through applyWallpaper's rewarded ad. Preview mode is
 * shared state: showPreviewPopup enters it and stores the page's button layer in actionLayer, and
 * exitPreview leaves it when the overlay is tapped or back is pressed.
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
import com.teldalin.phoenix.anew.ui.details.listener.ItemActionListener;
import com.teldalin.phoenix.anew.ui.popup.PreviewPopup;
import com.teldalin.phoenix.anew.ui.popup.SettingPopup;
import com.teldalin.phoenix.app.AppConfig;
import com.teldalin.phoenix.network.model.app.AppConfigInfo;
import com.teldalin.phoenix.network.model.news.BigPicLayoutType;
import com.teldalin.phoenix.network.model.news.BigPictureInfo;
import com.teldalin.phoenix.ui.ads.AdLoader;
import com.teldalin.phoenix.ui.ads.DislikeCallback;
import com.teldalin.phoenix.ui.base.BaseActivity;
import com.teldalin.phoenix.ui.details.NewsDetailsActivity;
import com.teldalin.phoenix.utils.AnalyticsUtils;
import com.teldalin.phoenix.utils.AppConfigStore;
import com.teldalin.phoenix.utils.DialogUtils;
import com.teldalin.phoenix.utils.ImageSaver;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class BigPictureDetailsActivity extends BaseActivity implements View.OnClickListener, ItemActionListener {

    /**
     * Filled from the Intent extra "data" in initData, with advert entries removed. The adapter
     * reads this same list, so the positions it reports index into it.
     */
    private ArrayList<BigPictureInfo> pictures;
    private BigPictureDetailsAdapter adapter;
    private RecyclerView bigPictureList;
    /**
     * Index of the page to open first. initData lowers it by one for each advert removed before
     * it, so it still names the same picture.
     */
    private int position;
    private ImageView previewImage;
    /**
     * Button layer of the page being previewed. Only the preview case of onItemAction sets it, and
     * exitPreview shows it again.
     */
    private View actionLayer;

    /**
     * True while the mockup overlay is up. onKeyDown reads it, so back leaves preview mode instead
     * of closing the activity.
     */
    private boolean previewShown = false;

    private ImageView backImage;

    private AppConfigInfo appConfig;

    private String eventCode = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_new_details;
    }

    @Override
    protected void initData(Bundle savedInstanceState, Intent intent) {
        this.pictures = (ArrayList<BigPictureInfo>) intent.getSerializableExtra("data");
        position = intent.getIntExtra("position", 0);

        // 去掉广告
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).layoutType == BigPicLayoutType.ADVERT) {
                // An advert after position does not move the target, so position stays as it is.
                // An advert exactly at position leaves it on the entry that slides into that
                // place.
                if (i < position) {
                    position--;
                }
                pictures.remove(i);
                i--;
            }
        }

        appConfig = AppConfigStore.getAppConfig(this);
    }

    @Override
    protected void initView() {
        setStatusBarStyle(false);
        setStatusBarPadding(false);

        backImage = findViewById(R.id.img_back);
        backImage.setOnClickListener(this);

        // The back button is fixed at 120 by 120 pixels and pushed down by the status bar height,
        // so it sits below the status bar in the full-screen layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(120, 120);
        params.setMargins(0, getStatusBarHeight(), 0, 0);
        backImage.setLayoutParams(params);

        previewImage = findViewById(R.id.preview_image);
        previewImage.setOnClickListener(this);

        bigPictureList = findViewById(R.id.big_picture_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        bigPictureList.setLayoutManager(linearLayoutManager);

        // An adapter that already exists is kept if initView runs again. It is built on pictures,
        // so initData must have filled the list first.
        if (adapter == null) {
            adapter = new BigPictureDetailsAdapter(getApplicationContext(), pictures);
        }

        bigPictureList.setAdapter(adapter);

        // Scrolling snaps to one whole page at a time, so the horizontal list acts like a pager.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(bigPictureList);

        adapter.setItemClickListener(BigPictureDetailsActivity.this);

        // Opens at the picture that was tapped. position already accounts for the removed adverts.
        bigPictureList.scrollToPosition(position);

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
    public void onItemAction(View clickedView, View buttonLayer, int position) {
        // A picture without its lock-screen info has nothing to save, set or open; only its
        // preview goes on.
        if (pictures.get(position).lockScreenInfoDTO == null && clickedView.getId() != R.id.big_pic_preview) {
            return;
        }
        switch (clickedView.getId()) {
            case R.id.big_pic_download:
                // When the download consent dialog is shown, the download goes on only through its
                // callback, which always takes the rewarded-ad path. Otherwise the choice is made
                // right here.
                if (!DialogUtils.showDownloadWallpaperDialog(this, view -> applyWallpaper(true, position))) {
                    // skipNextAd is a static flag shared across screens. It is cleared before use,
                    // so it affects only this one tap, which then takes the rewarded-ad path.
                    if (AppConfig.skipNextAd) {
                        AppConfig.skipNextAd = false;
                        applyWallpaper(true, position);
                    } else {
                        // (int) (Math.random() * 100) runs from 0 to 99, so the ad path is taken
                        // on about probability percent of taps. With 30, the values 0 to 29 (30 of
                        // 100) lead to the ad, and the rest save the image directly. A probability
                        // of 100 or more always takes the ad; 0 or less never does.
                        if (((int) (Math.random() * 100)) < appConfig.advertConfig.wallpaper.probability) {
                            applyWallpaper(true, position);
                        } else {
                            ImageSaver.saveImage(getApplicationContext(), pictures.get(position).lockScreenInfoDTO.originImage.url);
                        }
                    }
                }
                eventCode = "210008";
                break;
            case R.id.big_pic_preview:
                // The item's button layer is kept so exitPreview can show it again.
                // exitPreview relies on it being set here first.
                actionLayer = buttonLayer;
                showPreviewPopup();
                eventCode = "210005";
                break;
            case R.id.big_pic_desc:
                // The detail screen gets the picture's title, its category name as the summary,
                // its full image URL, and a share link made by appending messageId to the
                // configured base URL.
                BigPictureInfo.LockScreenInfoDTOInfo lockScreenInfo = pictures.get(position).lockScreenInfoDTO;

                startActivity(new Intent(getApplicationContext(), NewsDetailsActivity.class)
                        .putExtra("newsTitle", lockScreenInfo.extra.title)
                        .putExtra("shareLink", appConfig.bigPictureDetailsUrl + lockScreenInfo.messageId)
                        .putExtra("newsSummary", lockScreenInfo.extra.category.name)
                        .putExtra("imageUrl", lockScreenInfo.originImage.url));
                eventCode = "210004";
                break;
            case R.id.big_pic_setting:
                // This is the same choice as for download, except that the direct branch opens the
                // setting popup instead of saving the image.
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
                eventCode = "210006";
                break;

            default:
                break;
        }

        // Logged for every tap that passes the guard above, after its action has started.
        AnalyticsUtils.onActionEvent(eventCode, "BigPictureDetailsActivity");

    }

    /**
     * Undoes what the preview popup's onSelect did: leaves full screen, shows the page buttons
     * again, hides the mockup overlay and shows the back button.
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
                // Set before the views change, so back and overlay taps are routed to exitPreview.
                // A view that matches neither case still enters preview mode, with the overlay
                // showing its earlier image.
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
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                backImage.setVisibility(View.GONE);
            }
        });

        previewPopup.show(bigPictureList, getWindow());


    }

    public void showSettingPopup(int position) {
        SettingPopup settingPopup = new SettingPopup(getApplicationContext(), new SettingPopup.SettingSelectListener() {
            @Override
            public void onSelect(View view) {
                switch (view.getId()) {
                    case R.id.setting_home:
                        // Network access cannot run on the Android main thread. The event is
                        // logged once the wallpaper is set; a failure shows a toast.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // pictures and position are read on the worker thread.
                                // Try-with-resources closes the stream whether decoding and
                                // setBitmap succeed or throw.
                                try (InputStream in = new URL(pictures.get(position).lockScreenInfoDTO.originImage.url).openConnection().getInputStream()) {
                                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                                    WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
                                    wallpaperManager.setBitmap(bitmap);
                                    AnalyticsUtils.onActionEvent("210007", "BigPictureDetailsActivity");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A Toast has to be shown on the UI thread, so the worker
                                    // posts it through runOnUiThread.
                                    runOnUiThread(() -> Toast.makeText(BigPictureDetailsActivity.this, "设置壁纸失败！", Toast.LENGTH_SHORT).show());
                                }

                            }
                        }).start();

                        eventCode = "210007";

                        break;
                    case R.id.setting_lockscreen:
                        // The lock-screen choice only shows a toast; nothing is downloaded or set.
                        Toast.makeText(BigPictureDetailsActivity.this, "暂不支持设置锁屏壁纸！", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        settingPopup.show(bigPictureList, getWindow());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While a preview is shown, back only leaves preview mode and
        // super is skipped, so the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (previewShown) {
                exitPreview();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a rewarded video ad. Only onRewardVideoClosed(true) goes on to the save or the setting popup;
     * every other callback, and a failed ad, ends the action silently.
     */
    private void applyWallpaper(boolean isDownload, int position) {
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
                // On the setting path, the reward opens the popup rather than setting the
                // wallpaper directly, so the user still picks home or lock screen. position is the
                // value captured when the ad was requested.
                if (!success) return;
                if (isDownload) {
                    ImageSaver.saveImage(getApplicationContext(), pictures.get(position).lockScreenInfoDTO.originImage.url);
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
