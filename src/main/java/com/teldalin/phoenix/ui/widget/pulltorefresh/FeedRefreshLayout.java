/*
 * Header view for a pull-to-refresh list. It inflates a block holding an image and a label, pins
 * that block to the bottom edge (vertical) or right edge (horizontal), and keeps it updated as the
 * owner reports each stage. At the pull, release, refreshing and reset stages it swaps the label
 * text and starts or stops the image's frame animation. The owner resizes the view through
 * setViewWidth/setViewHeight and reads the block's size from getContentViewSize.
 */
package com.teldalin.phoenix.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.phoenix.R;

public class FeedRefreshLayout extends FrameLayout implements LoadingLayout {
    protected final ImageView loadingImage;
    protected final ViewGroup refreshContainer;
    private final TextView refreshLabel;
    protected final PullToRefreshBase.Orientation orientation;

    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;


    public FeedRefreshLayout(Context context, PullToRefreshBase.Orientation orientation) {
        super(context);


        this.orientation = orientation;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.refresh_loading_layout, this);


        refreshContainer = findViewById(R.id.refresh_layout);
        loadingImage = refreshContainer.findViewById(R.id.refresh_image);
        refreshLabel = refreshContainer.findViewById(R.id.refresh_text);

        FrameLayout.LayoutParams lp = (LayoutParams) refreshContainer.getLayoutParams();
        // When the owner makes this view larger than the inner block, gravity keeps the block
        // against the bottom or right edge instead of the top-left corner.
        lp.gravity = orientation == PullToRefreshBase.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;


        pullLabel = context.getString(R.string.refresh_pull_label);
        refreshingLabel = context.getString(R.string.refresh_refreshing_label);
        releaseLabel = context.getString(R.string.refresh_release_label);

        loadingImage.setImageResource(R.drawable.refresh_loading_anim);
        // Tints every animation frame with the app's main colour; API 23 and later use the
        // theme-aware getColor overload.
        loadingImage.setColorFilter(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.color_app_main, null) : getResources().getColor(R.color.color_app_main));

        // Starts in the idle state, with the pull label shown and the animation stopped.
        resetLoading();

    }

    @Override
    public void setViewWidth(int val) {
        // Needs layout params, so the view must already have been added to a parent before it is
        // resized.
        getLayoutParams().width = val;
        requestLayout();
    }

    @Override
    public void setViewHeight(int val) {
        getLayoutParams().height = val;
        requestLayout();
    }

    @Override
    public int getContentViewSize() {
        switch (orientation) {
            case HORIZONTAL:
                return refreshContainer.getWidth();
            case VERTICAL:
            default:
                // never report a zero size before the container has been laid out
                return refreshContainer.getHeight() != 0 ? refreshContainer.getHeight() : 1;
        }
    }


    /**
     * The pull fraction is ignored; the view changes only at the label stages.
     */
    @Override
    public void onPull(float scaleOfLayout) {

    }

    @Override
    public void showPullLabel() {
        setLabelText(refreshLabel, pullLabel);
    }

    @Override
    public void showReleaseLabel() {
        setLabelText(refreshLabel, releaseLabel);
    }

    @Override
    public void startRefreshing() {
        setLabelText(refreshLabel, refreshingLabel);
        // The cast relies on the constructor having set an animation-list drawable on the image.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void resetLoading() {
        setLabelText(refreshLabel, pullLabel);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
        animationDrawable.stop();
    }

    private void setLabelText(TextView label, CharSequence text) {
        // The label is null if the inflated layout has no refresh_text view; text updates are then
        // skipped.
        if (label != null) {
            label.setText(text);
        }
    }

    @Override
    public View getRefreshView() {
        return this;
    }
}
