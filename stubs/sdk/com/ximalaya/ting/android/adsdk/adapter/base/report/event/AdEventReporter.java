package com.ximalaya.ting.android.adsdk.adapter.base.report.event;

import com.ximalaya.ting.android.adsdk.base.log.Logger;
import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's event reporter (no event server): logs each event's model and code. */
public class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(AdModel adModel, int code) {
        Logger.log("AdEventReporter " + adModel + " " + code);
    }
}
