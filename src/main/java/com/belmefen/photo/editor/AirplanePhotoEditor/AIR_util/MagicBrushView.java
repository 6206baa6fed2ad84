/*
 * Stamps a cycle of four static bitmaps from AIR_MainActivity onto an off-screen layer: one at
 * touch-down, then one for each full SPACING of finger travel. lastX and lastY track the last
 * stamp, not the last touch, so leftover distance carries into the next move. Passing any string
 * but "true" to setIs_touch makes the view decline touches, leaving them to other views. The four
 * bitmaps are read at every stamp, so they must be set before drawing starts.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity.AIR_MainActivity;

/**
 * Stamps AIR_MainActivity.stickerBitmapA..D in turn along the finger's path onto its own layer,
 * one every SPACING px of the drag, shifted by offsetX and offsetY.
 */
public class MagicBrushView extends View {
    private static final float SPACING = 50.0f;
    /**
     * Static, so one shift applies to every instance; it moves each stamp's centre away from the
     * finger.
     */
    public static int offsetX = 0;
    public static int offsetY = 0;
    private String is_touch = "true";
    private Bitmap layer;
    private Canvas layerCanvas;
    private float lastX;
    private float lastY;
    /**
     * Index 0..3 of the next bitmap; it keeps cycling across strokes rather than restarting at A.
     */
    private int next;

    public MagicBrushView(Context context) {
        super(context);
    }

    public void setIs_touch(String is_touch) {
        this.is_touch = is_touch;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(layer, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!"true".equals(is_touch))
            return false;
        float x = event.getX();
        float y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
            stamp(x, y);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float d = (float) Math.hypot(x - lastX, y - lastY);
            float stepX = (x - lastX) / d * SPACING;
            float stepY = (y - lastY) / d * SPACING;
            // Example: touch down at (0,0), then move to (120,0). The distance is 120, stamps land
            // at 50 and 100, and lastX ends at 100. A move to (130,0) stamps nothing, and one to
            // (160,0) measures 60 and stamps at 150. A move of zero distance stamps nothing.
            for (; d >= SPACING; d -= SPACING) {
                lastX += stepX;
                lastY += stepY;
                stamp(lastX, lastY);
            }
        }
        invalidate();
        return true;
    }

    private void stamp(float x, float y) {
        Bitmap[] art = {AIR_MainActivity.stickerBitmapA, AIR_MainActivity.stickerBitmapB,
                AIR_MainActivity.stickerBitmapC, AIR_MainActivity.stickerBitmapD};
        Bitmap bitmap = art[next];
        next = (next + 1) % art.length;
        // Subtracting half the width and height centres the bitmap on the point.
        layerCanvas.drawBitmap(bitmap, x + offsetX - bitmap.getWidth() / 2f, y + offsetY - bitmap.getHeight() / 2f, null);
    }
}
