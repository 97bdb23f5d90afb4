/*
 * String keys for the two account binding kinds, phone and WeChat.
 */
package com.teldalin.phoenix.network.model.user;

public interface BindUserType {
    String PHONE = "PHONE";
    String WECHAT = "WECHAT";
}
