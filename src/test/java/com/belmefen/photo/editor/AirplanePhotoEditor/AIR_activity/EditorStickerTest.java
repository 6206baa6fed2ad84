/*
 * Robolectric tests that add stickers and text to the editor and move them with touches sent to
 * the content root, which passes each gesture to its children from the top down. open taps a tool
 * and builds the screen from the intent the editor started; that intent is kept in started so
 * answer can return the screen's result to the editor. The newly added view is then the root's
 * last child. Edit mode is detected by rendering a sticker and looking for pure red, the colour of
 * the delete handle.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow;
import com.belmefen.photo.editor.AirplanePhotoEditor.sticker.view.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;


/** Stickers and text over the picture, through the editor with a photo placed. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickerTest {
    AIR_MainActivity editor;
    ViewGroup root;
    Intent started;

    @Before
    public void placePhoto() throws Exception {
        editor = TestFlow.openEditor(0);
        TestFlow.placePhoto(editor, TestFlow.photo(200, 200, Color.BLUE));
        root = editor.findViewById(R.id.rl_content_root);
    }

    <T extends Activity> T open(String tool, Class<T> screen) {
        // Saves the started intent so answer can later reply to it.
        tap(editor, tool);
        started = shadowOf(editor).getNextStartedActivity();
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The screen's result handed back to the editor; the editor's top view after it. */
    View answer(Activity screen) {
        shadowOf(editor).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Views added later sit above earlier ones, so the last child is the one just added.
        return root.getChildAt(root.getChildCount() - 1);
    }

    View addSticker(int position) {
        AIR_AddStickerActivity picker = open("Sticker", AIR_AddStickerActivity.class);
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Clicking a row's image picks that sticker and finishes the picker.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageView).performClick();
        assertTrue(picker.isFinishing());
        return answer(picker);
    }

    void touch(float x0, float y0, float x1, float y1) {
        // Dispatching at root level lets each StickerView accept or refuse the down, as it would
        // with a real finger.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, ACTION_DOWN, x0, y0, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 10, ACTION_MOVE, x1, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 20, ACTION_UP, x1, y1, 0));
    }

    /**
     * Renders at the full view size, so coordinates match the root's.
     */
    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    static boolean has(Bitmap bitmap, int color) {
        // Scans every pixel for an exact ARGB match.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels)
            if (pixel == color)
                return true;
        return false;
    }

    /** In edit mode a sticker shows its frame, whose delete handle is pure red. */
    static boolean framed(View sticker) {
        return has(shot(sticker), Color.RED);
    }

    @Test
    public void stickerIsAddedMovedScaledSwitchedDeletedAndSavedWithoutFrame() {
        View a = addSticker(0);
        assertTrue(a instanceof StickerView);
        // A newly added sticker starts in edit mode.
        assertTrue(framed(a));
        int cx = root.getWidth() / 2, cy = root.getHeight() / 2;
        int heart = shot(a).getPixel(cx, cy);
        assertNotEquals(0, heart);

        touch(cx, cy, cx - 90, cy); // drag: its 80 px art now centred at cx - 90
        Bitmap moved = shot(a);
        assertEquals(heart, moved.getPixel(cx - 90, cy));
        // After the drag the heart spans cx - 130 to cx - 50, so cx and cx - 40 are now empty.
        assertEquals(0, moved.getPixel(cx, cy));
        assertEquals(0, moved.getPixel(cx - 40, cy));
        touch(cx - 50, cy + 40, cx - 30, cy + 60); // scale handle: 1.5 times about the centre
        // The handle sits at (cx - 50, cy + 40). Moving it to (cx - 30, cy + 60) takes its
        // distance from (cx - 90, cy) from 56.6 to 84.9, a factor of 1.5 with no turn. The
        // half-width grows to 60, so cx - 40 is covered again.
        assertEquals(heart, shot(a).getPixel(cx - 40, cy));

        View b = addSticker(1);
        assertTrue(framed(b));
        // Adding b takes a out of edit mode.
        assertFalse(framed(a));
        touch(cx - 120, cy, cx - 120, cy); // on a, beside b: goes through b to a
        // a now spans cx - 150 to cx - 30. b refuses the touch, so a takes it and becomes the
        // sticker being edited.
        assertTrue(framed(a));
        assertFalse(framed(b));
        touch(cx - 150, cy - 60, cx - 150, cy - 60); // a's delete handle
        // a's delete handle is its top-left corner, at (cx - 150, cy - 60) after scaling; deleting
        // removes a from the root.
        assertEquals(-1, root.indexOfChild(a));

        // A tap puts b back in edit mode, so the save must leave out its frame.
        touch(cx, cy, cx, cy);
        assertTrue(framed(b));
        int bubble = shot(b).getPixel(cx, cy);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        tap(editor, "Save");
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap png = BitmapFactory.decodeFile(SharedData.imagePath);
        assertEquals(bubble, png.getPixel(cx, cy));
        // The saved picture has b's art but no red, so frames are not saved.
        assertFalse(has(png, Color.RED));
    }

    @Test
    public void textDoneAddsTextAsStickerAndEmptyTextAddsNothing() {
        AIR_EditTextActivity screen = open("Text", AIR_EditTextActivity.class);
        ((EditText) screen.findViewById(R.id.et_text)).setText("Hi");
        tap(screen, "Done");
        View text = answer(screen);
        assertTrue(text instanceof StickerView);
        // The rendered text sticker must contain this exact colour somewhere.
        assertTrue(has(shot(text), 0xFFE73A3D));

        int views = root.getChildCount();
        screen = open("Text", AIR_EditTextActivity.class);
        tap(screen, "Done");
        // Pressing Done with empty text shows a toast and keeps the screen open; backing out
        // returns nothing to add.
        assertEquals("Enter some text first", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        answer(screen);
        assertEquals(views, root.getChildCount());
    }
}
