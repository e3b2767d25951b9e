/*
 * Holds the app's configuration in static fields shared across classes. WeberBuilder writes the
 * URLs, flags, tab labels, icons and link list. The navigation listener reads the tab URLs, and
 * in-app message clicks write deepUrl. Nothing is set here, so each field stays null, or 0 for the
 * int limits, until something writes it.
 */
package com.welleren.prbt.utils;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class WeberManager {

    public static String url;
    public static String firstUrl;
    public static String secondUrl;
    public static String thirdUrl;
    public static String fourthUrl;
    public static String fifthUrl;
    public static String deepUrl;

    public static String adAPP;
    public static String adBanner;
    public static String adInterstitial;
    public static String adRewarded;
    /**
     * These are boxed Booleans, so using one as a condition before it is assigned unboxes null and
     * throws.
     */
    public static Boolean navigation;
    public static Boolean splash;
    public static Boolean firebase;
    public static Boolean debugTest;
    public static Boolean swipeRefresh;
    public static int limitInterstitial;
    public static int limitRewarded;
    public static String nav1;
    public static String nav2;
    public static String nav3;
    public static String nav4;
    public static String nav5;
    public static Drawable nav1Icon;
    public static Drawable nav2Icon;
    public static Drawable nav3Icon;
    public static Drawable nav4Icon;
    public static Drawable nav5Icon;
    public static ArrayList<String> overrideUrls;


}
