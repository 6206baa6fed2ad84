/*
 * Robolectric tests of AIR_MainActivity's photo flow. Each test starts from an editor opened by
 * TestFlow.openEditor(3), whose frame is drawable air_bg4. Tools are tapped by label with
 * TestFlow.tap, list rows are reached with TestFlow.item, and the content root is rendered with
 * TestFlow.shot for pixel checks: the centre shows the photo and pixel (1,1) shows the frame.
 * Activities the editor starts are read from its shadow, and their results are returned with
 * receiveResult, as the system would. Saving runs its AsyncTask inline and idles the looper before
 * files and toasts are checked.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import static com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow.tap;
import static com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow.item;
import static com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;


import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow;
import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.util.HashSet;

/** The editor's photo, frame, filter, blur and save. */
@RunWith(RobolectricTestRunner.class)
public class EditorPhotoTest {
    /**
     * Photo colour compared pixel for pixel. It is fully opaque, so PNG round trips keep it exact.
     */
    static final int BLUE = 0xFF3C78C8;

    int frameCorner(int frame) {
        // Top-left pixel of the frame drawable, compared against pixel (1,1) of the rendered
        // picture.
        return BitmapFactory.decodeResource(editor.getResources(), frame).getPixel(0, 0);
    }

    AIR_MainActivity editor;

    @Before
    public void openEditorOnFrameFour() throws Exception {
        editor = TestFlow.openEditor(3);
    }

    @Test
    public void toolsAskForAPhotoFirst() {
        String[] tools = {"Filter", "Save", "Sticker", "Text", "Draw"};
        for (int i = 0; i < tools.length; i++) {
            tap(editor, tools[i]);
            // Each refused tap adds exactly one toast, so the count after tool i is i + 1.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Pick Image First", ShadowToast.getTextOfLatestToast());
        }
        // Nothing is started, and neither the filter list nor the drawing layout is shown.
        assertEquals(null, shadowOf(editor).getNextStartedActivity());
        assertEquals(View.GONE, editor.findViewById(R.id.recyclerViewFilter).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.layBrushDraw).getVisibility());
    }

    @Test
    public void galleryOrCameraPhotoIsCroppedAndPlacedOnTheFrame() throws Exception {
        tap(editor, "Image");
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // The gallery option asks the system to pick an image of any type.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        tap(editor, "Image");
        ShadowDialog.getLatestDialog().findViewById(R.id.imgCamera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera app writes its picture where it is told to.
        try (OutputStream out = editor.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // A 160x120 PNG is written through the content resolver, so the editor can read it
            // from that uri after the OK result.
            TestFlow.photo(160, 120, BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data is null: the editor finds the picture at the uri it handed out and then starts
        // the crop screen.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(editor).getNextStartedActivity();
        // The crop screen is built from the exact intent the editor started, so it reads the
        // camera picture.
        AIR_CutImageActivity cut = Robolectric.buildActivity(AIR_CutImageActivity.class, crop).setup().get();
        assertEquals(BLUE, ((CropImageView) cut.findViewById(R.id.cropImageView)).getImageBitmap().getPixel(5, 5));
        cut.findViewById(R.id.buttonDone).performClick();
        // Returns the crop screen's result code to the editor as its answer to that intent.
        shadowOf(editor).receiveResult(crop, shadowOf(cut).getResultCode(), null);

        Bitmap picture = shot(editor.findViewById(R.id.rl_content_root));
        assertEquals(BLUE, picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));
        assertEquals(frameCorner(R.drawable.air_bg4), picture.getPixel(1, 1));
    }

    @Test
    public void frameListChangesTheFrameAndBackClosesItFirst() {
        tap(editor, "Frame");
        // Row 7 holds air_bg8, and choosing it also hides the list.
        item(editor, R.id.recyclerViewFrame, 7).findViewById(R.id.imageView).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.recyclerViewFrame).getVisibility());
        assertEquals(frameCorner(R.drawable.air_bg8), shot(editor.findViewById(R.id.rl_content_root)).getPixel(1, 1));

        tap(editor, "Frame");
        // The first back press only closes the open frame list; the second one finishes the
        // editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.recyclerViewFrame).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void eachFilterChangesThePhoto() throws Exception {
        TestFlow.placePhoto(editor, TestFlow.photo(200, 160, BLUE));
        View root = editor.findViewById(R.id.rl_content_root);
        HashSet<Integer> colours = new HashSet<>();
        colours.add(shot(root).getPixel(root.getWidth() / 2, root.getHeight() / 2));
        for (int i = 0; i < 18; i++) {
            tap(editor, "Filter");
            item(editor, R.id.recyclerViewFilter, i).findViewById(R.id.img).performClick();
            colours.add(shot(root).getPixel(root.getWidth() / 2, root.getHeight() / 2));
        }
        // The unfiltered colour plus 18 filters must give 19 distinct centre colours, and the
        // original blue must be among them.
        assertEquals(19, colours.size());
        assertTrue(colours.contains(BLUE));
    }

    @Test
    public void blurSliderBlursTheFrame() {
        View root = editor.findViewById(R.id.rl_content_root);
        Bitmap sharp = shot(root);
        tap(editor, "Blur");
        ((SeekBar) editor.findViewById(R.id.blurseek)).setProgress(20);
        Bitmap blurred = shot(root);
        // No photo is placed in this test. Blurring must change the picture somewhere yet leave
        // the centre pixel as it was.
        assertFalse(sharp.sameAs(blurred));
        assertEquals(sharp.getPixel(root.getWidth() / 2, root.getHeight() / 2), blurred.getPixel(root.getWidth() / 2, root.getHeight() / 2));
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreen() throws Exception {
        TestFlow.placePhoto(editor, TestFlow.photo(200, 160, BLUE));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A file where the app's folder goes: nothing is written and no share screen opens.
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        // A plain file sits where the app's folder goes, so the save fails with a toast and starts
        // nothing.
        assertTrue(folder.createNewFile());
        tap(editor, "Save");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor).getNextStartedActivity());

        assertTrue(folder.delete());
        tap(editor, "Save");
        shadowOf(Looper.getMainLooper()).idle();

        // After the blocking file is deleted, exactly one PNG is written holding the frame and the
        // photo, and the share screen is started.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(frameCorner(R.drawable.air_bg4), png.getPixel(1, 1));
        assertEquals(BLUE, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(AIR_ShareActivity.class.getName(), share.getComponent().getClassName());
    }
}
