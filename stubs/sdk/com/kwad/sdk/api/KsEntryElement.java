package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubsdk.Placeholder;

/** Stand-in for a Kuaishou short-video entry: a placeholder view whose tap is handleFeedClick. */
public final class KsEntryElement {
    public interface OnFeedClickListener {
        void handleFeedClick(int entryType, int position, View view);
    }

    KsEntryElement() {
    }

    public View getEntryView(Context context, final OnFeedClickListener listener) {
        return Placeholder.fill(new FrameLayout(context), "短视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always entry type 0 and position 0; Kuaishou passes the tapped item's.
                listener.handleFeedClick(0, 0, v);
            }
        }, null);
    }
}
