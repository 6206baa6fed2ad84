/*
 * Robolectric tests that launch AIR_CutImageActivity with a file path in the "uri" extra and check
 * what its CropImageView produces. open writes a two-colour PNG to the cache, builds the activity,
 * and fills cut and view for the test; where the colours land in the crop shows how the picture
 * was rotated. Results are read back through the activity's result code and the static
 * croppedResult, which is why the test that expects it to be null clears it first.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The crop screen as the editor opens it on the picked photo. */
@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {
    /**
     * Expected sizes come from these metrics because the screen scales the photo to fit the
     * display.
     */
    DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
    AIR_CutImageActivity cut;
    CropImageView view;

    /** Opens the crop screen on a photo whose left half is red and right half blue. */
    void open(int width, int height) throws Exception {
        Bitmap photo = TestFlow.photo(width, height, Color.BLUE);
        Canvas canvas = new Canvas(photo);
        // Clipping to the left half makes drawColor paint red only there, leaving the right half
        // blue.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "temp_photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so red and blue come back exact for the pixel checks, whatever the
            // file name says.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The extra carries a plain file path, not a content uri.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIR_CutImageActivity.class).putExtra("uri", file.getPath());
        // setup() runs create, start and resume, so the views are laid out and ready for clicks.
        cut = Robolectric.buildActivity(AIR_CutImageActivity.class, intent).setup().get();
        view = cut.findViewById(R.id.cropImageView);
    }

    @Test
    public void modesAndRotationsChangeTheCropAndDoneReturnsIt() throws Exception {
        open(1000, 750);
        // Each row holds a button id, then the expected width and height of the ratio. Original
        // and free expect 4:3 because the 1000x750 photo is itself 4:3.
        int[][] modes = {{R.id.lll_1_1, 1, 1}, {R.id.lll_3_4, 3, 4}, {R.id.lll_4_3, 4, 3}, {R.id.lll_4_6, 4, 6},
                {R.id.lll_6_4, 6, 4}, {R.id.lll_9_16, 9, 16}, {R.id.lll_16_9, 16, 9}, {R.id.lll_Original, 4, 3}, {R.id.lll_free, 4, 3}};
        for (int[] mode : modes) {
            cut.findViewById(mode[0]).performClick();
            Bitmap crop = view.getCroppedBitmap();
            // The 0.02 tolerance covers rounding to whole pixels. For example, 16:9 is 1.778, and
            // a 1080x608 crop gives 1.776.
            assertEquals((float) mode[1] / mode[2], (float) crop.getWidth() / crop.getHeight(), 0.02f);
        }
        // The photo fits the screen's width.
        assertEquals(screen.widthPixels, view.getCroppedBitmap().getWidth());

        // A right turn sends the red left half to the top and swaps the sides, so the edge that
        // spanned the screen's width becomes the height.
        cut.findViewById(R.id.buttonRotateRight).performClick();
        Bitmap turned = view.getCroppedBitmap();
        assertEquals(screen.widthPixels, turned.getHeight());
        assertEquals(Color.RED, turned.getPixel(turned.getWidth() / 2, 0));
        // Two left turns after one right turn leave a net left turn, which puts red at the bottom
        // with the same dimensions as turned.
        cut.findViewById(R.id.buttonRotateLeft).performClick();
        cut.findViewById(R.id.buttonRotateLeft).performClick();
        assertEquals(Color.RED, view.getCroppedBitmap().getPixel(turned.getWidth() / 2, turned.getHeight() - 1));

        // Pressing Done after picking 1:1 should finish with RESULT_OK and leave in croppedResult
        // the same pixels the view crops.
        cut.findViewById(R.id.lll_1_1).performClick();
        cut.findViewById(R.id.buttonDone).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        assertTrue(view.getCroppedBitmap().sameAs(AIR_CutImageActivity.croppedResult));
    }

    @Test
    public void cancelReturnsNothing() throws Exception {
        // croppedResult is static and may still hold a crop from an earlier test, so it is cleared
        // before checking that cancel leaves it empty.
        AIR_CutImageActivity.croppedResult = null;
        open(400, 300);
        cut.findViewById(R.id.buttonCancel).performClick();
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        assertNull(AIR_CutImageActivity.croppedResult);
    }

    @Test
    public void aPathThatHoldsNoPictureClosesTheScreenWithNothing() throws Exception {
        // Text bytes that no decoder reads as an image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "not_a_photo.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("text".getBytes());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIR_CutImageActivity.class).putExtra("uri", file.getPath());
        cut = Robolectric.buildActivity(AIR_CutImageActivity.class, intent).setup().get();
        // The screen gives up during setup: it finishes with a cancelled result and shows a toast.
        assertTrue(cut.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTallPhotoFitsTheScreenHeight() throws Exception {
        // A 1:3 portrait photo is scaled to the screen height. For example, a height of 800 px
        // gives a width of 800 / 3 = 266 with integer division.
        open(100, 300);
        assertEquals(screen.heightPixels, view.getImageBitmap().getHeight());
        assertEquals(screen.heightPixels / 3, view.getImageBitmap().getWidth());
    }
}
