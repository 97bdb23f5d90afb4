/*
 * Abstract holder of four static strings, null until something assigns them.
 */
package com.teldalin.phoenix.constants;

public abstract class AppKeys {

    public static String keyOne;
    public static String keyTwo;
    public static String keyThree;
    public static String keyFour;
}
