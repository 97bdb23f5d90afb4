/*
 * Plain user profile model. The partners field nests third-party account data, and only a WECHAT
 * entry is defined there.
 */
package com.teldalin.phoenix.network.model.user;

public class UserInfo {
    public String nickName;
    public String phoneNum;
    public String portrait;
    public String userId;
    public int loginType;//1:手机,2:微信,3:QQ,4:微博

    public PartnersInfo partners;

    public static class PartnersInfo{
        public PartnerUserInfo WECHAT;
    }
}
