/*
 * Reads and writes single ints and booleans in a private preferences file named after the package.
 * Each put goes through apply, which updates the in-memory values at once and writes the file in
 * the background.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. A count never stored reads as 1 and a flag never stored as false.
 */
public class PreferenceUtil {

    /** Cleared by the rate dialog's "Try later" until the app starts again. */
    public static boolean rateEnabled = true;

    private static SharedPreferences prefs(Context context) {
        // Every caller gets the same file, since the name depends only on the package.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 1);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
