/*
 * Draws the picture through ImageViewTouch and then paints a radial gradient over the picture's
 * bounds only. The three setters store a value and invalidate, so the next onDraw rebuilds the
 * gradient from all three together. An intensity of 0 draws nothing extra.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The picture with a radial vignette over it: intensity above 0 darkens the edges, below 0
 * lightens them; feather (0..1) widens the soft band from the corners towards the centre.
 */
public class AIR_Vignette extends ImageViewTouch {
    private final Paint paint = new Paint();
    private float paintAlpha = 255.0f;
    private int intensity = 0;
    private float feather = 0.5f;

    public AIR_Vignette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaintAlpha(float paintAlpha) {
        this.paintAlpha = paintAlpha;
        invalidate();
    }

    public void setVignetteIntensity(int intensity) {
        this.intensity = intensity;
        invalidate();
    }

    public void setVignetteFeather(float feather) {
        this.feather = feather;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getBitmapRect();
        if (rect == null || intensity == 0)
            return;
        // Alpha is abs(intensity) scaled from 0..100 to 0..255: intensity 40 gives 40*255/100 =
        // 102 in the top byte. The colour is black for positive values and white for negative
        // ones.
        int edge = (intensity > 0 ? 0x000000 : 0xFFFFFF) | (Math.abs(intensity) * 255 / 100) << 24;
        // Half the diagonal, so the gradient reaches full strength exactly at the picture's
        // corners.
        float radius = (float) Math.hypot(rect.width(), rect.height()) / 2;
        // Transparent from the centre out to 0.6*(1-feather) of the radius, then ramping to the
        // edge colour. Feather 0.5 starts the ramp at 0.3, and feather 1 starts it at the centre.
        paint.setShader(new RadialGradient(rect.centerX(), rect.centerY(), radius,
                new int[]{edge & 0xFFFFFF, edge & 0xFFFFFF, edge}, new float[]{0, 0.6f * (1 - feather), 1}, Shader.TileMode.CLAMP));
        // The paint alpha scales the whole overlay on top of the gradient's own alpha; 255 leaves
        // it unchanged.
        paint.setAlpha((int) paintAlpha);
        canvas.drawRect(rect, paint);
    }
}
