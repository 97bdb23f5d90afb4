package com.qq.e.ads.cfg;

/** Stand-in for GDT's app-download confirmation setting; the placeholder ads download nothing. */
public enum DownAPPConfirmPolicy {
    Default
}
