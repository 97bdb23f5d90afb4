/*
 * Credit and cash totals plus today's credit, all as ints.
 */
package com.teldalin.phoenix.network.model.task;

public class CreditTotalInfo {
    public int creditTotal;
    public int cashTotal;
    public int creditToday;
}
