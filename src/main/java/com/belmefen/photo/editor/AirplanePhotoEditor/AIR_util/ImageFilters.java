/*
 * Builds a colour matrix for each effect from a row of five numbers and installs it as the view's
 * colour filter. Each call replaces any earlier filter, so effects never stack. The public
 * applyEffectN methods are fixed entry points that only pick row N of EFFECTS. The picture's
 * pixels are never changed, only the way the view draws them.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

/**
 * The editor's colour effects. Each one sets a colour filter on the view, so the view draws its
 * picture with the effect.
 */
public class ImageFilters {

    // Per effect: saturation, then red, green and blue scale, then an offset added to all three.
    private static final float[][] EFFECTS = {
            {1.0f, 1.25f, 1.25f, 1.25f, 0},     // 0 bright
            {0.0f, 1.0f, 1.0f, 1.0f, 0},        // 1 grey
            {0.0f, 1.1f, 0.95f, 0.75f, 0},      // 2 sepia
            {1.0f, -1.0f, -1.0f, -1.0f, 255},   // 3 negative
            {1.0f, 1.2f, 1.0f, 0.8f, 0},        // 4 warm
            {1.0f, 0.8f, 1.0f, 1.2f, 0},        // 5 cool
            {2.0f, 1.0f, 1.0f, 1.0f, 0},        // 6 vivid
            {0.4f, 0.85f, 0.85f, 0.85f, 30},    // 7 faded
            {1.0f, 1.4f, 0.9f, 0.9f, 0},        // 8 red
            {1.0f, 0.9f, 1.3f, 0.9f, 0},        // 9 green
            {1.0f, 0.9f, 0.9f, 1.4f, 0},        // 10 blue
            {1.0f, 0.7f, 0.7f, 0.7f, 0},        // 11 dark
            {1.0f, 1.5f, 1.5f, 1.5f, -64},      // 12 contrast
            {0.0f, 1.6f, 1.6f, 1.6f, -80},      // 13 black and white
            {1.3f, 1.1f, 0.8f, 1.2f, 0},        // 14 purple
            {0.6f, 1.0f, 1.1f, 1.1f, 20},       // 15 mint
            {1.0f, 0.6f, 0.6f, 0.6f, 80},       // 16 haze
            {1.5f, 1.2f, 1.1f, 0.6f, -10},      // 17 gold
            {0.0f, 0.8f, 0.9f, 1.2f, 0},        // 18 cold grey
    };

    /**
     * Each index must lie within EFFECTS, 0..18; a new effect needs both a row there and a
     * matching method here.
     */
    public static void applyEffect0(ImageView imageView) { apply(imageView, 0); }
    public static void applyEffect1(ImageView imageView) { apply(imageView, 1); }
    public static void applyEffect2(ImageView imageView) { apply(imageView, 2); }
    public static void applyEffect3(ImageView imageView) { apply(imageView, 3); }
    public static void applyEffect4(ImageView imageView) { apply(imageView, 4); }
    public static void applyEffect5(ImageView imageView) { apply(imageView, 5); }
    public static void applyEffect6(ImageView imageView) { apply(imageView, 6); }
    public static void applyEffect7(ImageView imageView) { apply(imageView, 7); }
    public static void applyEffect8(ImageView imageView) { apply(imageView, 8); }
    public static void applyEffect9(ImageView imageView) { apply(imageView, 9); }
    public static void applyEffect10(ImageView imageView) { apply(imageView, 10); }
    public static void applyEffect11(ImageView imageView) { apply(imageView, 11); }
    public static void applyEffect12(ImageView imageView) { apply(imageView, 12); }
    public static void applyEffect13(ImageView imageView) { apply(imageView, 13); }
    public static void applyEffect14(ImageView imageView) { apply(imageView, 14); }
    public static void applyEffect15(ImageView imageView) { apply(imageView, 15); }
    public static void applyEffect16(ImageView imageView) { apply(imageView, 16); }
    public static void applyEffect17(ImageView imageView) { apply(imageView, 17); }
    public static void applyEffect18(ImageView imageView) { apply(imageView, 18); }

    private static void apply(ImageView imageView, int effect) {
        float[] e = EFFECTS[effect];
        ColorMatrix matrix = new ColorMatrix();
        // Saturation goes first. A value of 0 turns the picture grey before the channel scales,
        // which is how rows 1, 2 and 13 produce tinted grey images.
        matrix.setSaturation(e[0]);
        // postConcat applies this scale-and-offset after the saturation step, and alpha passes
        // through unchanged. Each channel becomes c*scale + offset, clamped to 0..255. For
        // example, negative maps 200 to -200+255 = 55; contrast maps 100 to 150-64 = 86 and 200 to
        // 300-64 = 236; bright maps 220 to 275, which is clamped to 255.
        matrix.postConcat(new ColorMatrix(new float[]{
                e[1], 0, 0, 0, e[4],
                0, e[2], 0, 0, e[4],
                0, 0, e[3], 0, e[4],
                0, 0, 0, 1, 0}));
        // The filter is applied each time the view draws, and the view's bitmap stays the
        // original.
        imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
    }
}
