/*
 * Holds a process-wide purchase flag in a static field that starts false and is not persisted by
 * this code. Each constructor call replaces the shared static preferences and editor with the
 * default ones for the given context.
 */
package com.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class RemoveAds  {

    public static SharedPreferences sharedpreferences;
    public static SharedPreferences.Editor editor;

    public RemoveAds(Context context) {
        sharedpreferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedpreferences.edit();
    }

    public static boolean statusInAppPurchase = false;

    public static boolean isStatusInAppPurchase() {
        return statusInAppPurchase;
    }

    public static void setStatusInAppPurchase(boolean statusInAppPurchase) {
        RemoveAds.statusInAppPurchase = statusInAppPurchase;
    }


}
