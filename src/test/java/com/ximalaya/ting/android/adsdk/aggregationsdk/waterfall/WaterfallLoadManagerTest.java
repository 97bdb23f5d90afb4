/*
 * Tests that WaterfallLoadManager.loadAds picks one ad from a priority-ordered list of AdModels
 * built by model(), handing each delivered ad to a list through the callback. The reporter's
 * events are read back from Robolectric's captured log by events(). The first test runs two
 * waterfalls in a row, so its second half depends on what the first run left cached. The second
 * test checks that the own "xm" entry is delivered when no network entry loads.
 */
package com.ximalaya.ting.android.adsdk.aggregationsdk.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.adsdk.adapter.base.AdapterBase;
import com.ximalaya.ting.android.adsdk.external.IBaseAd;
import com.ximalaya.ting.android.adsdk.model.AdModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The native waterfall: which ad is delivered, what is cached for later and what is reported. */
@RunWith(RobolectricTestRunner.class)
public class WaterfallLoadManagerTest {

    @Test
    public void deliversTheHighestPriorityLoadedAdAndCachesTheRest() {
        AdModel failing = model("none", 11);
        AdModel csj = model("csj", 12);
        AdModel gdt = model("gdt", 13);
        AdModel own = model("xm", 14);
        List<IBaseAd> delivered = new ArrayList<>();
        // The list is in priority order. The test expects the "none" entry to fail and csj, the
        // first to load, to be delivered. gdt's ad, which loads too, is expected to show up only
        // as an event.
        WaterfallLoadManager.loadAds(Arrays.asList(failing, csj, gdt, own), delivered::add, new LoadConfig());
        assertEquals(1, delivered.size());
        assertSame(csj, ((AdapterBase) delivered.get(0)).adModel);
        String events = events();
        // Each expected message ends in "\n", so an event code must end the log line. For example,
        // "1002" cannot match inside a longer code.
        assertTrue(events, events.contains("AdEventReporter AdModel{none slot/11} 4001\n")
                && events.contains("AdEventReporter AdModel{gdt slot/13} 1002\n"));

        // next time gdt's cached ad is delivered as soon as the higher entry fails; what follows
        // the cached entry is skipped
        AdModel failingAgain = model("none", 15);
        AdModel ks = model("ks", 16);
        delivered.clear();
        // The config is null here, so this run also checks that loadAds copes without one.
        WaterfallLoadManager.loadAds(Arrays.asList(failingAgain, gdt, ks, own), delivered::add, null);
        assertEquals(1, delivered.size());
        assertSame(gdt, ((AdapterBase) delivered.get(0)).adModel);
        events = events();
        assertTrue(events, events.contains("AdEventReporter AdModel{ks slot/16} 6001\n"));
        // ShadowLog still holds the first run's messages, so this checks that gdt never got a 6001
        // event in either run.
        assertFalse(events.contains("AdEventReporter AdModel{gdt slot/13} 6001\n"));
    }

    @Test
    public void deliversTheOwnAdWhenNoNetworkLoads() {
        AdModel own = model("xm", 22);
        List<IBaseAd> delivered = new ArrayList<>();
        WaterfallLoadManager.loadAds(Arrays.asList(model("none", 21), own), delivered::add, null);
        assertEquals(1, delivered.size());
        assertSame(own, ((AdapterBase) delivered.get(0)).adModel);
    }

    /** The ad SDK's log (its reporter logs each event), one message a line. */
    private static String events() {
        StringBuilder events = new StringBuilder();
        // Only messages under the SDK's "XmAdSdk" tag are collected, oldest first.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XmAdSdk")) {
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    private static AdModel model(String adSource, long adId) {
        AdModel model = new AdModel();
        model.adSource = adSource;
        model.adId = adId;
        // Every model shares slotId "slot", which gives the "AdModel{source slot/id}" form the
        // event strings above expect.
        model.slotId = "slot";
        return model;
    }
}
