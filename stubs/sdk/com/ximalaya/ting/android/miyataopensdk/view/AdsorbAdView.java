package com.ximalaya.ting.android.miyataopensdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.ximalaya.ting.android.miyataopensdk.R;
import com.ximalaya.ting.android.miyataopensdk.framework.fragment.BaseFragment2;
import com.ximalaya.ting.android.miyataopensdk.framework.manager.ImageLoader;

/**
 * Stand-in for the Ximalaya UI SDK's float ad (plain ads): shows the float picture when the ad
 * config has one, and fades while the list scrolls.
 */
public class AdsorbAdView extends ImageView {

    public AdsorbAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void onScrollStateChanged(int scrollState) {
        setAlpha(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ? 1f : 0.4f);
    }

    public void setMainHighLight(BaseFragment2 fragment, String highLightUrl, String floatPicUrl, String directUrl, String pic) {
        String picture = !TextUtils.isEmpty(floatPicUrl) ? floatPicUrl : pic;
        setVisibility(TextUtils.isEmpty(picture) ? GONE : VISIBLE);
        if (!TextUtils.isEmpty(picture)) {
            ImageLoader.getInstance(getContext()).displayImage(this, picture, R.drawable.framework_default_album);
        }
    }
}
