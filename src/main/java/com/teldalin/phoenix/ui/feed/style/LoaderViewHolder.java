/*
 * Shows a loader row whose image is tinted with the app's main colour. Tapping it calls
 * dispatchUserVisible(true) on the fragment, or on the activity if the fragment is not a
 * StateListener.
 */
package com.teldalin.phoenix.ui.feed.style;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.feed.history.FeedContext;
import com.teldalin.phoenix.ui.feed.listener.StateListener;

public class LoaderViewHolder extends ItemViewHolder {

    public LoaderViewHolder(View itemView, FeedContext context) {
        super(itemView, context);
        int color;
        // The getColor overload that takes a theme needs API 23; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = context.activity.getResources().getColor(R.color.color_app_main, null);
        } else {
            color = context.activity.getResources().getColor(R.color.color_app_main);
        }
        ((ImageView) itemView.findViewById(R.id.loader_image)).setColorFilter(color);
    }

    @Override
    public void onClick(View v) {
        // The fragment is checked before the activity.
        if (feedContext.fragment instanceof StateListener) {
            ((StateListener) feedContext.fragment).dispatchUserVisible(true);
        } else if (feedContext.activity instanceof StateListener) {
            ((StateListener) feedContext.activity).dispatchUserVisible(true);
        }
    }
}
