/*
 * Plays short-video content from the KsAdSDK in a full-screen page. initData parses the
 * "ksVideoPosId" string extra into posId, and initView then builds a KsScene from that id, asks
 * the load manager for a content page and adds its fragment into the "ks_container" view. initView
 * relies on posId being set before it runs.
 */
package com.teldalin.murphy.ui.details.ad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;

import com.teldalin.murphy.ui.base.BaseActivity;
import com.teldalin.murphy.utils.ResourceUtils;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;

//快手视频的播放器
public class KsVideoDetailsActivity extends BaseActivity {

    /**
     * posId： 广告位id
     * ksVideoPosId: 短视频的广告位id
     */
    private long posId;

    @Override
    protected int getContentLayoutId() {
        return ResourceUtils.getLayoutId(getApplicationContext(),"lock_activity_ks_video");
    }

    @Override
    protected void initData(Bundle bundle, Intent intent) {
        String posIdBuffer = intent.getStringExtra("ksVideoPosId");
        // Reset first, so a missing or unparseable extra leaves 0.
        posId = 0;
        try {
            // A null extra or text such as "abc" throws NumberFormatException, which is caught,
            // leaving posId at 0.
            posId = Long.valueOf(posIdBuffer);
        }catch (Exception e){
            // 数据转换错误
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {

        ImageView backImage = findViewById(ResourceUtils.getId(getApplicationContext(),"img_title_back"));
        // Tints the back icon with an opaque light gray given as an ARGB value.
        backImage.setColorFilter(0xffebebeb);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 快手官方的短视频接入
        KsScene scene = new KsScene.Builder(posId).build();
        // The scene carries only the position id, so a failed parse asks for content under id 0.
        KsContentPage contentPage = KsAdSDK.getLoadManager().loadContentPage(scene);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(ResourceUtils.getId(getApplicationContext(), "ks_container"), contentPage.getFragment());
        // Unlike commit, this does not throw when the activity state is already saved, but the
        // added fragment may then be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected boolean isStatusBarImmerse() {
        return true;
    }

    @Override
    protected boolean isImmersionDark() {
        return true;
    }
}
