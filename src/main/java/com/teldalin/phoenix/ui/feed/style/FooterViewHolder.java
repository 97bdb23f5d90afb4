/*
 * Shows the load-more footer in one of three states: an animated spinner while loading, a finished
 * message, or an error message that can be tapped. setStatus switches the views. A tap calls
 * showLoading, then calls dispatchUserVisible(false) on the fragment, or on the activity if the
 * fragment is not a StateListener.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.network.model.news.NewsItemInfo;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.ui.feed.listener.StateListener;

public class FooterViewHolder extends ItemViewHolder {
    private final ImageView loadingImage;
    private final TextView loadingText;
    private FooterStatus status;
    public FooterViewHolder(View itemView, FeedContext context) {
        super(itemView, context);
        loadingImage = itemView.findViewById(R.id.loading_image);
        loadingText = itemView.findViewById(R.id.loading_text);
    }

    @Override
    public void bind(NewsItemInfo info) {
        super.bind(info);
    }

    public void setStatus(FooterStatus status) {
        this.status = status;
        // If the drawable is not an AnimationDrawable, the cast throws and the catch logs it. Any
        // view changes made before the cast stay in place.
        try {
            switch (this.status) {
                case LOADING:
                    showLoading();
                    break;
                case COMPLETED:
                    loadingImage.setVisibility(View.GONE);
                    ((AnimationDrawable) loadingImage.getDrawable()).stop();
                    loadingText.setText(R.string.feed_footer_load_completed);
                    loadingText.setOnClickListener(null);
                    break;
                case ERROR:
                    loadingImage.setVisibility(View.GONE);
                    ((AnimationDrawable) loadingImage.getDrawable()).stop();
                    loadingText.setText(R.string.feed_footer_load_error);
                    // Only the error state makes the text clickable; the loading and completed
                    // states clear its listener.
                    loadingText.setOnClickListener(this);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingImage.getDrawable()).start();
        loadingText.setText(R.string.feed_footer_loading_alert);
        loadingText.setOnClickListener(null);
    }

    @Override
    public void onClick(View v) {
        // This also runs for taps anywhere on the row, because the base constructor registers this
        // holder on itemView. The spinner is shown before the dispatch.
        showLoading();
        if (feedContext.fragment instanceof StateListener) {
            ((StateListener) feedContext.fragment).dispatchUserVisible(false);
        } else if (feedContext.activity instanceof StateListener) {
            ((StateListener) feedContext.activity).dispatchUserVisible(false);
        }
    }

    public enum FooterStatus {
        LOADING,
        COMPLETED,
        ERROR
    }
}
