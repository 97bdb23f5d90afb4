/*
 * Integer login type codes, running from 0 for guest to 4 for Weibo.
 */
package com.teldalin.phoenix.network.model.user;

public interface UserLoginType {
    int GUEST_LOGIN=0;
    int PHONE_LOGIN=1;
    int WECHAT_LOGIN=2;
    int QQ_LOGIN=3;
    int WEIBO_LOGIN=4;
}
