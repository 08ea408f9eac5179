/*
 * Public static string constants shared across the app. They cover a coin's price, name ("long"),
 * symbol ("short"), percentages, market cap, supply and 24-hour volume, plus MI_-prefixed keys for
 * a pair, rate, miner fee, minimum and "limit". The fields are not final.
 */
package com.nk.coin2;

public class Constants
{
    public static String PRICE = "price";
    public static String NAME = "long";
    public static String SHAPE_SHIFT = "shapeshift";
    public static String SYMBOL = "short";
    public static String PERCENTAGE = "perc";
    public static String MARKETCAP = "mktcap";
    public static String AVAILABLE_SUPPLY = "supply";
    public static String VOLUME24HOUR = "usdVolume";
    public static String PERC24HOUR = "cap24hrChange";


    public static String MI_PAIR = "pair";
    public static String MI_RATE = "rate";
    public static String MI_MINERFEE = "minerFee";
    public static String MI_MIN = "minimum";
    public static String MI_MAX = "limit";

}
