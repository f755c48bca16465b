package com.talveria.backgrounderaser.other;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The image search filters, read from the app's shared preferences; "all" when unset.
 */
public class CommonPreff {
    private static String get(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "all");
    }

    public static String getsafesearch(Context context) {
        return get(context, "safesearch");
    }

    public static String getimagetype(Context context) {
        return get(context, "imagetype");
    }

    public static String getsize(Context context) {
        return get(context, "size");
    }

    public static String getcolor(Context context) {
        return get(context, "color");
    }

    public static String getfreshness(Context context) {
        return get(context, "freshness");
    }

    public static String getlicense(Context context) {
        return get(context, "license");
    }
}
