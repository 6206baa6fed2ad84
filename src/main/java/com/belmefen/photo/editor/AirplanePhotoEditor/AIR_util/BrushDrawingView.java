/*
 * Collects a touch stroke into a Path and commits it onto an off-screen ARGB bitmap the size of
 * the view. A touch-down copies the current colour, size, style and erase flag into the shared
 * Paint, so setter calls made during a stroke take effect only at the next touch-down. onDraw
 * shows the committed layer plus, when drawing, the stroke in progress; erasing writes straight
 * into the layer instead. The layer is created in onSizeChanged, so clearCanvas and touches need
 * the view to have been laid out first.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

/**
 * Finger drawing on its own transparent layer. Colour, size and style apply from the next stroke
 * on; in erase mode a stroke clears the layer under it.
 */
public class BrushDrawingView extends View {
    /** The 15 brush colours, in the order ColorAdapter shows them. */
    public static final int[] COLORS = {0xFFE73A3D, 0xFFFF9800, 0xFFFFEB3B, 0xFF8BC34A, 0xFF4CAF50,
            0xFF00BCD4, 0xFF2196F3, 0xFF3F51B5, 0xFF9C27B0, 0xFFE91E63, 0xFF795548, 0xFF9E9E9E,
            0xFF000000, 0xFFFFFFFF, 0xFF607D8B};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap layer;
    private Canvas layerCanvas;
    /**
     * Starts at the first palette colour; setPaintColor takes a palette index 0..14, not a colour
     * value.
     */
    private int color = COLORS[0];
    private float size = 10.0f;
    /**
     * Style index 0..5 read by applyStyle; any other value draws a plain stroke.
     */
    private int preset = 0;
    private boolean erase = false;

    public BrushDrawingView(Context context) {
        super(context);
        // Mask filters and shadow layers draw only in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPaintColor(int position) {
        color = COLORS[position];
    }

    public void setBrushSize(float size) {
        this.size = size;
    }

    public void setShadowPreset0() {
        preset = 0;
    }

    public void setShadowPreset1() {
        preset = 1;
    }

    public void setShadowPreset2() {
        preset = 2;
    }

    public void setShadowPreset3() {
        preset = 3;
    }

    public void setShadowPreset4() {
        preset = 4;
    }

    public void setShadowPreset5() {
        preset = 5;
    }

    public void setErase(boolean erase) {
        this.erase = erase;
    }

    public void clearCanvas() {
        layer.eraseColor(0);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize replaces the layer with an empty bitmap, so strokes drawn before it are gone.
        layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(layer, 0, 0, null);
        // In erase mode each move has already been applied to the layer, so only the layer is
        // shown.
        if (!erase)
            canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The style is fixed here, at the start of each stroke.
                applyStyle();
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // Clearing the same path again is harmless, so the eraser works on the layer at once.
                if (erase)
                    layerCanvas.drawPath(path, paint);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Commits the finished stroke to the layer; resetting the path afterwards stops
                // onDraw from drawing it a second time.
                layerCanvas.drawPath(path, paint);
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Styles 0..5: plain, soft, drop shadow, glow, emboss, dashed.
     */
    private void applyStyle() {
        paint.setColor(color);
        paint.setStrokeWidth(size);
        // CLEAR makes the stroke set the layer pixels under it to transparent.
        paint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        // All effects are reset first, so a stroke never inherits the previous preset's filter,
        // dash or shadow.
        paint.setMaskFilter(null);
        paint.setPathEffect(null);
        paint.clearShadowLayer();
        // Erase strokes stay plain whatever preset is selected.
        if (erase)
            return;
        // With size 10: preset 1 blurs by 10/2+1 = 6 px; preset 2 casts a black shadow 6 px right
        // and down with radius 6; preset 3 glows in the stroke's own colour with radius 16; preset
        // 4 embosses with light from (1,1,1) and blur 6; preset 5 dashes 20 px on and 20 px off.
        if (preset == 1)
            paint.setMaskFilter(new BlurMaskFilter(size / 2 + 1, BlurMaskFilter.Blur.NORMAL));
        else if (preset == 2)
            paint.setShadowLayer(6, 6, 6, 0xFF000000);
        else if (preset == 3)
            paint.setShadowLayer(size + 6, 0, 0, color);
        else if (preset == 4)
            paint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, size / 2 + 1));
        else if (preset == 5)
            paint.setPathEffect(new DashPathEffect(new float[]{size * 2, size * 2}, 0));
    }
}
