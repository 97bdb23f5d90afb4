/*
 * One sign-in day: weekday number, reward and two sign flags.
 */
package com.teldalin.phoenix.network.model.task;

public class SignInItemInfo {
    public int dayOfWeek;
    public int reward;
    public boolean sign;
    public boolean currentSign;
}
