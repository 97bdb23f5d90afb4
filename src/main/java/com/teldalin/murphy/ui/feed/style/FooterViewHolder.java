/*
 * Footer row of the feed list: setState shows an animated image while a page loads and picks the
 * row's text by state.
 */
package com.teldalin.murphy.ui.feed.style;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.murphy.ui.feed.config.FeedConfig;
import com.teldalin.murphy.utils.ResourceUtils;

/**
 * Last row of the list, showing the state of loading the next page.
 */
public class FooterViewHolder extends ItemViewHolder {
    private final ImageView loadingImage;
    private final TextView loadingText;

    public FooterViewHolder(View itemView, FeedConfig config) {
        super(itemView, config);
        loadingImage = itemView.findViewById(ResourceUtils.getId(config.context, "loading_image"));
        loadingText = itemView.findViewById(ResourceUtils.getId(config.context, "loading_text"));
    }

    /**
     * @param state 1 加载中, 2 没有更多, 3 加载失败
     */
    public void setState(int state) {
        // The image's drawable must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
        loadingImage.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        // The animation is stopped, not only hidden, whenever the state is not loading.
        if (state == 1) {
            animation.start();
        } else {
            animation.stop();
        }
        // Any state other than 1 or 2, not only 3, gets the error text.
        String text = state == 1 ? "murphy_feed_footer_loading" : state == 2 ? "murphy_feed_footer_no_more" : "murphy_feed_footer_error";
        loadingText.setText(ResourceUtils.getString(config.context, text));
    }
}
