package com.ximalaya.ting.android.adsdk.record;

import com.ximalaya.ting.android.adsdk.base.log.Logger;
import com.ximalaya.ting.android.adsdk.model.AdModel;

/** Stand-in for the Ximalaya ad SDK's choice recorder: a model with a recordId has its choice recorded (logged). */
public class AdRecorder {
    public static class AdRecord {
        public String recordId;
        public String adSource;
    }

    public static boolean isRecordSet(AdModel adModel) {
        return adModel != null && adModel.recordId != null;
    }

    public static void record(AdModel adModel, AdRecord record) {
        Logger.log("AdRecorder " + adModel + " " + (record == null ? null : record.adSource));
    }
}
