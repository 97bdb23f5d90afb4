/*
 * Placeholder result for a failed ad load: it carries a FailureReason and the AdModel that failed,
 * and always reports itself as unavailable and not expired.
 */
package com.ximalaya.ting.android.adsdk.aggregationsdk.waterfall;

import com.ximalaya.ting.android.adsdk.adapter.base.AdapterBase;
import com.ximalaya.ting.android.adsdk.model.AdModel;

public final class FailedAdAdapter extends AdapterBase<FailureReason> {

    @Override
    public final int getMediationType() {
        return 3;
    }

    @Override
    public final boolean isAvailable() {
        return false;
    }

    @Override
    public final boolean isExpired() {
        return false;
    }

    private FailedAdAdapter(FailureReason data) {
        super(data);
    }

    /**
     * Sets adModel so the waterfall can key its results and reports by model.
     */
    public FailedAdAdapter(FailureReason errorReason, AdModel adModel) {
        super(errorReason);
        this.adModel = adModel;
    }
}
