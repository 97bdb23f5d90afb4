package com.ximalaya.ting.android.trace;

import android.util.Log;

/** Stand-in for the Ximalaya page tracker (its tracking server can't be had): logs page views and exits. */
public class StatTracker {
    private String event = "";

    public StatTracker pageView(int metaId, String page) {
        event = "pageView " + metaId + " " + page;
        return this;
    }

    public StatTracker pageExit(int metaId, String page) {
        event = "pageExit " + metaId + " " + page;
        return this;
    }

    public void send() {
        Log.d("StatTracker", event);
    }
}
