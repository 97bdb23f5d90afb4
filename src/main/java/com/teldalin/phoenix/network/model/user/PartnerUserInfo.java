/*
 * Plain data for a linked third-party account: access token, expiry, profile fields and IDs.
 */
package com.teldalin.phoenix.network.model.user;

public class PartnerUserInfo {
    public String accessToken;
    public long expireTime;
    public String nickName;
    public String openId;
    public String partnerUserId;
    public String portrait;
}
