/*
 * String tags for the purpose of a phone verification code request.
 */
package com.teldalin.phoenix.network.model.user;

public interface PhoneCodeType {
    String LOGIN = "LOGIN";
    String REGISTER = "REGISTER";
    String BIND = "BIND";
}
