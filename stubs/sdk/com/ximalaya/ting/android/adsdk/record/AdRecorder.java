package com.ximalaya.ting.android.adsdk.record;

import com.ximalaya.ting.android.adsdk.base.log.Logger;
import com.ximalaya.ting.android.adsdk.model.AdModel;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Ximalaya ad SDK's choice recorder: a model with a recordId has its choice recorded, by that id. */
public class AdRecorder {
    private static final Map<String, AdRecord> RECORDS = new HashMap<>();

    public static class AdRecord {
        public String recordId;
        public String adSource;
    }

    public static boolean isRecordSet(AdModel adModel) {
        return adModel != null && adModel.recordId != null;
    }

    public static synchronized void record(AdModel adModel, AdRecord record) {
        RECORDS.put(adModel.recordId, record);
        Logger.log("AdRecorder " + adModel + " " + (record == null ? null : record.adSource));
    }
}
