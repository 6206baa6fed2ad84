// Stand-in for the BlurKit library class BlurKit (not served here): a plain box blur in Java
// (three horizontal and vertical passes, alpha kept) instead of RenderScript.
package io.alterac.blurkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class BlurKit {
    private static final BlurKit INSTANCE = new BlurKit();

    /**
     * Always returns the instance; BlurKit's getInstance throws until init has been called.
     */
    public static BlurKit getInstance() {
        return INSTANCE;
    }

    /** Returns a blurred copy of src; radius 0 returns an unchanged copy. */
    public Bitmap blur(Bitmap src, int radius) {
        // Writes to a new bitmap, leaves src unchanged and takes any radius; BlurKit writes the
        // blur back into src, and RenderScript rejects radii outside 1 to 25.
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs the rows and transposes, so two calls blur both ways.
            pixels = blurRowsTransposed(pixels, w, h, radius);
            pixels = blurRowsTransposed(pixels, h, w, radius);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Draws the view into a bitmap of its size and returns it blurred. */
    public Bitmap blur(View view, int radius) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return blur(bitmap, radius);
    }

    private static int[] blurRowsTransposed(int[] in, int w, int h, int r) {
        int[] out = new int[w * h];
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
        return out;
    }
}
