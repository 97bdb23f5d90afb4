package com.sogou.feedads.api;

import android.app.Activity;
import android.content.Context;

import com.sogou.feedads.api.opensdk.SGAdNative;

/**
 * Stand-in for the Sogou feed-ads client: its network can't be had, so its ads are plain
 * placeholders (see SGAdNative). Keeps the app id (pid), the position id (mid) and whether any
 * template was added.
 */
public class AdClient {
    private final String pid;
    private final String mid;
    private final boolean hasTemplate;

    private AdClient(Builder builder) {
        pid = builder.pid;
        mid = builder.mid;
        hasTemplate = builder.hasTemplate;
    }

    public static Builder newClient(Context context) {
        return new Builder();
    }

    public SGAdNative with(Activity activity) {
        return new SGAdNative(activity, pid, mid, hasTemplate);
    }

    public static class Builder {
        private String pid;
        private String mid;
        private boolean hasTemplate;

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder addAdTemplate(int template) {
            hasTemplate = true;
            return this;
        }

        public AdClient create() {
            return new AdClient(this);
        }
    }
}
