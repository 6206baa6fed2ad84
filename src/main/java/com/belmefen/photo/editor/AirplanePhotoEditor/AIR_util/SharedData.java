/*
 * Holds plain static fields that one screen sets and a later one reads, plus the fixed list of
 * magic brush art. Being static, the values last only as long as the process.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.net.Uri;

import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import java.util.ArrayList;

/**
 * Values the screens hand on to each other through static fields.
 */
public class SharedData {

    /** The frame the editor opens on, and its position in the frame list. */
    public static int defaultImageRes = R.drawable.air_bg1;
    public static int defaultFrameIndex = 0;

    /** The picture being cropped; after a save, the saved PNG that the share screen shows. */
    public static String imagePath;

    /** The saved picture the viewer shows. */
    public static Uri savedImageUri;

    /** The magic brushes' art: item 0 clears, 1..8 heart, bubble, star, sun, snowflake, balloon, butterfly, cupcake. */
    public static ArrayList<Integer> getMagicItems() {
        // Built afresh on each call, so a caller may change its copy freely. The order is the
        // position the editor receives from MagicAdapter.
        ArrayList<Integer> items = new ArrayList<>();
        items.add(R.drawable.air_white);
        items.add(R.drawable.air_hrt1);
        items.add(R.drawable.air_bub1);
        items.add(R.drawable.air_star1);
        items.add(R.drawable.air_sun1);
        items.add(R.drawable.air_frz1);
        items.add(R.drawable.air_mppl1);
        items.add(R.drawable.air_butfy1);
        items.add(R.drawable.air_cupck1);
        return items;
    }
}
