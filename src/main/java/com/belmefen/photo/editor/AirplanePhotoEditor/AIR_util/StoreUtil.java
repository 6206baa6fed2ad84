/*
 * Builds a store page path and tries it first as a market: uri, then as the same path under the
 * store's web address.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store: this app's page, or the list of the publisher's apps. When no store app
 * answers the market:// address, the same page opens on the web.
 */
public class StoreUtil {

    /** The publisher's name in the store, as in this app's package name. */
    static final String PUBLISHER = "belmefen";

    public static void openRateApp(Activity activity) {
        open(activity, "details?id=" + activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        open(activity, "search?q=pub:" + PUBLISHER);
    }

    private static void open(Activity activity, String page) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + page)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/" + page)));
        }
    }
}
