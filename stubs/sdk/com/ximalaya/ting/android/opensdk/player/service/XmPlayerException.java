package com.ximalaya.ting.android.opensdk.player.service;

/** Stand-in for the Ximalaya opensdk's player error. */
public class XmPlayerException extends Exception {
    public XmPlayerException(String message) {
        super(message);
    }
}
