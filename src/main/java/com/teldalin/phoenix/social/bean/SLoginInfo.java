/*
 * Plain holder for one social login result, filled from JSON and later by profile lookups.
 */
package com.teldalin.phoenix.social.bean;

public class SLoginInfo {
    public String openid;
    public String access_token;
    public long expires_in; // converted after parsing
    public String nickname;
    public String avatar;
}
