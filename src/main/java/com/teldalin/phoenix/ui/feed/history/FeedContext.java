/*
 * Holds the host Activity, an optional Fragment and feed details (source, flags, channel id and
 * name) that item click handling carries along. Its two start methods launch an Intent through the
 * fragment when one is set and through the activity otherwise.
 */
package com.teldalin.phoenix.ui.feed.history;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.teldalin.phoenix.R;
import com.teldalin.phoenix.ui.feed.listener.ItemCallback;

/**
 * Description:信息流点击以后需要跳转的辅助信息
 */
public class FeedContext {

    public float itemSpacing;

    public int source;
    public int flags;

    public String channelId;
    public String channelName;

    public ItemCallback callback;
    public final Activity activity; //当前容器Activity
    public final Fragment fragment; //当前容器的fragment，可为空

    public FeedContext(Activity activity, Fragment fragment, int source, int flags, String channelId, String channelName) {
        this.activity = activity;
        this.fragment = fragment;
        // The field still holds its default 0 when this runs, so spacing comes from the dimension
        // resource; activity must be non-null because its resources are read here.
        this.itemSpacing = itemSpacing < 0.000001f ? activity.getResources().getDimension(R.dimen.d1) : itemSpacing;

        this.source = source;
        this.flags = flags;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    public void startActivity(Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Launching from the fragment delivers the result to the fragment's onActivityResult
        // rather than the activity's.
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
