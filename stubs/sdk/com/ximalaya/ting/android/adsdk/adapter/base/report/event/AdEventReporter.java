package com.ximalaya.ting.android.adsdk.adapter.base.report.event;

import com.ximalaya.ting.android.adsdk.base.log.Logger;
import com.ximalaya.ting.android.adsdk.model.AdModel;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Ximalaya ad SDK's event reporter (no event server): keeps and logs each "adId:code". */
public class AdEventReporter {
    private static final AdEventReporter INSTANCE = new AdEventReporter();
    private final List<String> reported = new ArrayList<>();

    public static AdEventReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(AdModel adModel, int code) {
        reported.add(adModel.adId + ":" + code);
        Logger.log("AdEventReporter " + adModel + " " + code);
    }

    /** The events reported so far, oldest first. */
    public synchronized List<String> getReported() {
        return new ArrayList<>(reported);
    }
}
