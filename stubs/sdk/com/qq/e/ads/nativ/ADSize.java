package com.qq.e.ads.nativ;

/** Stand-in for a GDT express ad size; the placeholder takes the size its container gives it. */
public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
