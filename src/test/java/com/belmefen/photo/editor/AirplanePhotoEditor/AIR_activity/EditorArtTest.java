/*
 * Robolectric tests that open the editor, place a 200x200 blue photo before each test, and then
 * drive the magic-brush list, the drawing panel and the vignette sliders with clicks and synthetic
 * drags. Results are read by rendering views to bitmaps with TestFlow.shot and sampling pixels. A
 * value of 0 means fully transparent, and the sticker bitmap's centre pixel stands for a stamped
 * art piece. Saving runs its AsyncTask inline and is checked by decoding the file at
 * SharedData.imagePath.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import static com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow.shot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.BrushDrawingView;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Magic brush, drawing and vignette, through the editor with a photo placed. */
@RunWith(RobolectricTestRunner.class)
public class EditorArtTest {
    AIR_MainActivity editor;

    @Before
    public void placePhoto() throws Exception {
        editor = TestFlow.openEditor(0);
        TestFlow.placePhoto(editor, TestFlow.photo(200, 200, Color.BLUE));
    }

    /**
     * Idles the main looper first so pending layout and posted work finish, then sends one down,
     * one move and one up along row y. Equal x0 and x1 make it a tap.
     */
    static void drag(View view, float x0, float y, float x1) {
        shadowOf(Looper.getMainLooper()).idle();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y, 0));
    }

    void tapMagic(int position) {
        TestFlow.item(editor, R.id.recyclerViewMagic, position).performClick();
    }

    /**
     * Opens a tab, then clicks the child at the given position inside the panel's first child,
     * which holds the clickable options.
     */
    void tapPanel(int tab, int panel, int position) {
        editor.findViewById(tab).performClick();
        ((ViewGroup) ((ViewGroup) editor.findViewById(panel)).getChildAt(0)).getChildAt(position).performClick();
    }

    @Test
    public void magicBrushPaintsArtAlongTheDragKeepsItAndItemZeroClears() {
        editor.findViewById(R.id.layArt).performClick();
        // The magic list offers nine items.
        assertEquals(9, ((RecyclerView) editor.findViewById(R.id.recyclerViewMagic)).getAdapter().getItemCount());
        View box = editor.findViewById(R.id.fl_Magic_Brush_Container);

        // Item 0 paints nothing, so the drag leaves the container transparent.
        tapMagic(0);
        drag(box, 40, 60, 240);
        assertEquals(0, shot(box).getPixel(40, 60));

        tapMagic(1);
        // The centre pixel of stickerBitmapA is the colour expected wherever a stamp is centred on
        // the touch point.
        int heart = AIR_MainActivity.stickerBitmapA.getPixel(AIR_MainActivity.stickerBitmapA.getWidth() / 2, AIR_MainActivity.stickerBitmapA.getHeight() / 2);
        // The drag goes to touchView, yet the art lands in the magic container.
        drag(editor.touchView, 40, 60, 240);
        Bitmap art = shot(box);
        assertEquals(heart, art.getPixel(40, 60));
        // Checks x = 90, 140, 190 and 240, so stamps must cover the whole path, not just its ends.
        for (int x = 90; x <= 240; x += 50)
            assertNotEquals(0, Color.alpha(art.getPixel(x, 60)));

        tapMagic(2);
        // A drag with no movement at y = 200 stamps one new piece that differs from the heart,
        // while the earlier art stays.
        drag(editor.touchView, 40, 200, 40);
        art = shot(box);
        assertEquals(heart, art.getPixel(40, 60));
        assertNotEquals(heart, art.getPixel(40, 200));
        assertNotEquals(0, Color.alpha(art.getPixel(40, 200)));

        // Selecting item 0 again also wipes all the art already placed.
        tapMagic(0);
        art = shot(box);
        assertEquals(0, art.getPixel(40, 60));
        assertEquals(0, art.getPixel(40, 200));
    }

    @Test
    public void drawingPanelDrawsInTheChosenColourErasesClosesAndClears() {
        editor.findViewById(R.id.laydraw).performClick();
        BrushDrawingView brush = editor.brushView;
        // Picks colour option 6 and size option 5 before drawing. The later check 10 px below the
        // line needs a stroke at least that wide.
        tapPanel(R.id.tv_B_Color, R.id.ll_B_Coler_Panel, 6);
        tapPanel(R.id.tv_B_Size, R.id.ll_B_Size_Panel, 5);
        drag(brush, 40, 100, 240);
        int blue = BrushDrawingView.COLORS[6];
        assertEquals(blue, shot(brush).getPixel(140, 110));

        // The eraser drag over x 40 to 140 clears only that part, leaving the stroke to the right.
        tapPanel(R.id.tv_B_Eraser, R.id.ll_B_Eraser_Panel, 5);
        drag(brush, 40, 100, 140);
        Bitmap layer = shot(brush);
        assertEquals(0, layer.getPixel(90, 100));
        assertEquals(blue, layer.getPixel(200, 100));

        // Closing the panel copies the drawing into brush_image, with the erased gaps included.
        editor.findViewById(R.id.laydraw).performClick();
        ImageView brushImage = editor.findViewById(R.id.brush_image);
        Bitmap kept = ((BitmapDrawable) brushImage.getDrawable()).getBitmap();
        assertEquals(blue, kept.getPixel(200, 100));
        assertEquals(0, kept.getPixel(90, 100));

        // Reopening the panel and pressing Clear empties both the kept image and the drawing
        // layer.
        editor.findViewById(R.id.laydraw).performClick();
        editor.findViewById(R.id.tv_B_Clear).performClick();
        assertNull(((BitmapDrawable) brushImage.getDrawable()).getBitmap());
        assertEquals(0, shot(brush).getPixel(200, 100));
    }

    @Test
    public void onceTheDrawingPanelOpensTheFingerDrawsAndNoLongerStampsArt() {
        // Picks a stamping art item, then opens the drawing panel. After that, touches on the
        // content root must draw in the default colour COLORS[0] and stamp nothing.
        editor.findViewById(R.id.layArt).performClick();
        tapMagic(1);
        editor.findViewById(R.id.laydraw).performClick();
        drag(editor.findViewById(R.id.rl_content_root), 40, 100, 240);
        assertEquals(0, shot(editor.findViewById(R.id.fl_Magic_Brush_Container)).getPixel(40, 100));
        assertEquals(BrushDrawingView.COLORS[0], shot(editor.brushView).getPixel(140, 100));
    }

    @Test
    public void saveKeepsTheDrawingAndTheMagicArt() {
        editor.findViewById(R.id.laydraw).performClick();
        tapPanel(R.id.tv_B_Color, R.id.ll_B_Coler_Panel, 6);
        drag(editor.brushView, 40, 100, 240);
        editor.findViewById(R.id.laydraw).performClick();
        editor.findViewById(R.id.layArt).performClick();
        tapMagic(1);
        int heart = AIR_MainActivity.stickerBitmapA.getPixel(AIR_MainActivity.stickerBitmapA.getWidth() / 2, AIR_MainActivity.stickerBitmapA.getHeight() / 2);
        drag(editor.touchView, 40, 300, 40);

        // Runs the save task's background work inline. Idling the looper then runs its main-thread
        // completion before the file is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        editor.clickSave(null);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap png = BitmapFactory.decodeFile(SharedData.imagePath);
        assertEquals(BrushDrawingView.COLORS[6], png.getPixel(140, 100));
        assertEquals(heart, png.getPixel(40, 300));
    }

    @Test
    public void vignetteSlidersChangeTheEdges() {
        // The click handler is called directly with a null view.
        editor.clickVig(null);
        View vignette = editor.findViewById(R.id.iv_ImageView_Vignette);
        SeekBar intensity = editor.findViewById(R.id.seekBar_Vignette1);
        SeekBar feather = editor.findViewById(R.id.seekBar_Vignette2);
        int w = shot(vignette).getWidth();
        int h = vignette.getHeight();

        // At full intensity the centre stays transparent while the corner is black and partly
        // opaque. OR-ing with 0xFF000000 forces full alpha, so only the RGB parts are compared.
        intensity.setProgress(100);
        Bitmap dark = shot(vignette);
        assertEquals(0, dark.getPixel(w / 2, h / 2));
        assertEquals(Color.BLACK, dark.getPixel(0, 0) | 0xFF000000);
        assertNotEquals(0, Color.alpha(dark.getPixel(0, 0)));

        // At zero intensity the corner is white once alpha is forced.
        intensity.setProgress(0);
        assertEquals(Color.WHITE, shot(vignette).getPixel(0, 0) | 0xFF000000);

        // Feather 0 leaves the point a third of the way down the middle transparent; feather 100
        // spreads the shading far enough in to reach it.
        feather.setProgress(0);
        assertEquals(0, shot(vignette).getPixel(w / 2, h / 3));
        feather.setProgress(100);
        assertNotEquals(0, Color.alpha(shot(vignette).getPixel(w / 2, h / 3)));
    }
}
