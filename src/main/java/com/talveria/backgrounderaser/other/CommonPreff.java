/*
 * Reads each image search setting as a string from the default shared preferences, using one fixed
 * key per getter. It falls back to a fixed value when the key was never stored. Nothing is cached
 * here, so a value written to the preferences is seen by the next call.
 */
package com.talveria.backgrounderaser.other;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The image search settings, read from the app's shared preferences; a filter is "all" when
 * unset.
 */
public class CommonPreff {
    private static String get(Context context, String key, String unset) {
        // getString throws ClassCastException if the key holds a value that is not a string.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, unset);
    }

    /** The image search service's address. */
    public static String getsearchurl(Context context) {
        return get(context, "searchurl", "https://api.cognitive.microsoft.com/bing/v5.0/images/search");
    }

    public static String getsafesearch(Context context) {
        return get(context, "safesearch", "all");
    }

    public static String getimagetype(Context context) {
        return get(context, "imagetype", "all");
    }

    public static String getsize(Context context) {
        return get(context, "size", "all");
    }

    public static String getcolor(Context context) {
        return get(context, "color", "all");
    }

    public static String getfreshness(Context context) {
        return get(context, "freshness", "all");
    }

    public static String getlicense(Context context) {
        return get(context, "license", "all");
    }
}
