/*
 * Serves as the pull-to-refresh indicator: the constructor inflates a layout, finds an image and a
 * label inside it, and pins that inner layout to the bottom edge (vertical) or right edge
 * (horizontal). It then loads three labels and an animated, tinted drawable. Pull and release only
 * swap the label text, while refreshing also starts the frame animation and reset stops it and
 * restores the pull label. The size methods read the inner layout's extent but resize this outer
 * frame, so the inner content stays against its anchored edge.
 */
package com.teldalin.murphy.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.murphy.utils.ResourceUtils;

public class FeedRefreshLayout extends FrameLayout implements LoadingLayout {

    protected final PullToRefreshBase.Orientation orientation;

    protected final ViewGroup refreshLayout;
    protected final ImageView refreshImage;
    private final TextView refreshText;

    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public FeedRefreshLayout(Context context, PullToRefreshBase.Orientation orientation) {
        super(context);
        this.orientation = orientation;

        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "murphy_refresh_loading_layout"), this);

        refreshLayout = findViewById(ResourceUtils.getId(context, "refresh_layout"));
        refreshImage = refreshLayout.findViewById(ResourceUtils.getId(context, "refresh_image"));
        refreshText = refreshLayout.findViewById(ResourceUtils.getId(context, "refresh_text"));

        FrameLayout.LayoutParams params = (LayoutParams) refreshLayout.getLayoutParams();
        // Anchoring here keeps the image and label against that edge when setViewHeight or
        // setViewWidth later shrink this outer frame.
        params.gravity = orientation == PullToRefreshBase.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;

        //从资源文件读取文本信息
        pullLabel = ResourceUtils.getString(context, "murphy_refresh_pull_label");
        refreshingLabel = ResourceUtils.getString(context, "murphy_refresh_refreshing_label");
        releaseLabel =  ResourceUtils.getString(context, "murphy_refresh_release_label");

        refreshImage.setImageResource(ResourceUtils.getDrawableId(context, "murphy_refresh_loading_anim"));
        refreshImage.setColorFilter(ResourceUtils.getColor(context, "color_murphy_app_main"));
        // Starts the view idle, showing the pull label with the animation stopped.
        resetLoading();
    }

    @Override
    public void showPullLabel() {
        setLabelText(refreshText, pullLabel);
    }

    @Override
    public void showReleaseLabel() {
        setLabelText(refreshText, releaseLabel);
    }

    @Override
    public void showRefreshingLabel() {
        setLabelText(refreshText, refreshingLabel);
        // The cast needs the drawable set in the constructor to be an AnimationDrawable, and the
        // animation keeps running until resetLoading stops it.
        AnimationDrawable animationDrawable = (AnimationDrawable) refreshImage.getDrawable();
        animationDrawable.start();
    }

    /**
     * Pull distance is ignored, so the indicator only changes through the label and reset calls.
     */
    @Override
    public void onPullProgress(float scaleOfLayout) {
    }

    @Override
    public void resetLoading() {
        setLabelText(refreshText, pullLabel);
        AnimationDrawable animationDrawable = (AnimationDrawable) refreshImage.getDrawable();
        animationDrawable.stop();
    }

    @Override
    public View getRefreshView() {
        return this;
    }

    @Override
    public int getContentViewSize() {
        switch (orientation) {
            case HORIZONTAL:
                return refreshLayout.getWidth();
            default:
                // Any non-horizontal orientation lands here, and a zero height, as before layout,
                // becomes 1, so this branch never returns zero.
                return refreshLayout.getHeight() != 0 ? refreshLayout.getHeight() : 1;
        }
    }

    @Override
    public void setViewHeight(int height) {
        // This view must already have layout params, meaning it has been added to a parent, and
        // requestLayout applies the new height.
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setViewWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

    private void setLabelText(TextView labelText, CharSequence label) {
        if (labelText != null) {
            labelText.setText(label);
        }
    }
}
