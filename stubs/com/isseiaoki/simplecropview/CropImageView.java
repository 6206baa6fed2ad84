// Stand-in for the SimpleCropView library class CropImageView (not served here): shows its bitmap
// fitted in the view with a fixed crop frame of the chosen ratio, centred and as large as fits;
// no touch dragging. getCroppedBitmap returns the pixels under the frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    public enum CropMode {
        FREE(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9);

        final int w;
        final int h;

        CropMode(int w, int h) {
            this.w = w;
            this.h = h;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint();
    private Bitmap bitmap;
    // Frame ratio width:height; 0:0 is the whole picture (FREE, FIT_IMAGE).
    private int ratioW;
    private int ratioH;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // Keeps the bitmap only in this field and never passes it to ImageView, so getDrawable()
        // does not return it; SimpleCropView's setImageBitmap hands the bitmap on to ImageView.
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public void setCropMode(CropMode mode) {
        setCustomRatio(mode.w, mode.h);
    }

    public void setCustomRatio(int w, int h) {
        ratioW = w;
        ratioH = h;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees == RotateDegrees.ROTATE_90D ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        Rect frame = frame();
        return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    /** The crop frame in bitmap pixels: the ratio's largest rectangle centred in the picture. */
    private Rect frame() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (ratioW == 0) {
            return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = Math.round((float) w * ratioH / ratioW);
        if (fh > h) {
            fh = h;
            fw = Math.round((float) h * ratioW / ratioH);
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only a dimmed surround and a white outline; SimpleCropView also draws handles and
        // guide lines on the frame.
        if (bitmap == null) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF picture = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        Rect f = frame();
        RectF frame = new RectF(dx + f.left * scale, dy + f.top * scale, dx + f.right * scale, dy + f.bottom * scale);
        canvas.drawBitmap(bitmap, null, picture, null);
        canvas.save();
        canvas.clipOutRect(frame);
        canvas.drawRect(picture, dimPaint);
        canvas.restore();
        canvas.drawRect(frame, framePaint);
    }
}
