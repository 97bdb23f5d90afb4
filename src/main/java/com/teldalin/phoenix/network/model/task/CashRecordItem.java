/*
 * One withdrawal record: creation time, amount and an OrderStatus from five fixed states.
 */
package com.teldalin.phoenix.network.model.task;

public class CashRecordItem {
    public long createTime;
    public int amount;// 提现金额
    public OrderStatus orderStatus;
    /*
      提现状态
     */
    public enum OrderStatus {
        WAITING,
        ACCEPT,
        REJECT,
        SUCCESS,
        FAILED
    }
}
