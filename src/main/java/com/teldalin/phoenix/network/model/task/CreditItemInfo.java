/*
 * One credit entry: rule id, title, time and credit amount.
 */
package com.teldalin.phoenix.network.model.task;

public class CreditItemInfo {
    public String ruleId;
    public String title;
    public long createTime;
    public int credit;
}
