/*
 * One withdrawal option with its type, a status flag and an amount.
 */
package com.teldalin.phoenix.network.model.task;

public class CashPriceItem {
    public String withdrawType;
    public boolean status;
    public int amount;
}
