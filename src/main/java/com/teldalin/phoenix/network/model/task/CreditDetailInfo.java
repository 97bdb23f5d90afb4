/*
 * Pairs the credit totals with the list of credit entries.
 */
package com.teldalin.phoenix.network.model.task;

import java.util.List;

public class CreditDetailInfo {
    public CreditTotalInfo creditTotal;
    public List<CreditItemInfo> creditDetail;
}
