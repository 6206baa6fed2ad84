/*
 * Helpers the editor tests share for reaching and driving the editor as a user would. openEditor
 * mounts storage, taps a frame in the picker and builds the editor from the intent that tap
 * started. placePhoto then walks the image dialog, a gallery result and the crop screen's Done, so
 * it needs an editor from openEditor. item, tap and shot find a list entry, a view by its text and
 * a view's drawn pixels, each after layout or pending main-looper work has run.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity.AIR_CutImageActivity;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity.AIR_FrameActivity;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity.AIR_MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Map;

/** The user's way into the editor, shared by the editor's tests. */
public final class TestFlow {

    /** A phone with storage. FileProvider keeps the roots it read first, but each test has its own storage. */
    public static void mountStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reads FileProvider's private static sCache map by reflection; clearing it makes the next
        // URI lookup read its roots against this test's storage. If the field is renamed,
        // getDeclaredField throws NoSuchFieldException.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Frame picker on a phone with storage, tap on frame {@code position}, the editor it opens. */
    public static AIR_MainActivity openEditor(int position) throws Exception {
        mountStorage();
        AIR_FrameActivity picker = Robolectric.buildActivity(AIR_FrameActivity.class).setup().get();
        item(picker, R.id.recyclerView, position).findViewById(R.id.imageView).performClick();
        // The editor is built from the very intent the picker started, so whatever the tap put in
        // that intent reaches the editor.
        Intent intent = shadowOf(picker).getNextStartedActivity();
        return Robolectric.buildActivity(AIR_MainActivity.class, intent).setup().get();
    }

    /** Image, Gallery, the photo handed back as the gallery app would, then the crop screen's Done. */
    public static void placePhoto(AIR_MainActivity editor, Bitmap photo) throws Exception {
        // The photo is written as a PNG in the cache folder, and its file URI is what the gallery
        // result hands back.
        File file = new File(editor.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Each getNextStartedActivity below takes the start caused by the step just before it, so
        // the steps must keep this order.
        editor.clickImage(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.imgGallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent crop = shadowOf(editor).getNextStartedActivity();
        AIR_CutImageActivity cut = Robolectric.buildActivity(AIR_CutImageActivity.class, crop).setup().get();
        cut.findViewById(R.id.buttonDone).performClick();
        // Only the crop screen's result code goes back to the editor, with no data intent.
        shadowOf(editor).receiveResult(crop, shadowOf(cut).getResultCode(), null);
        // Runs the work the editor posted on getting the result, so callers see the placed photo.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A photo of one colour. */
    public static Bitmap photo(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** The item at {@code position} of a screen's list, scrolled into view and laid out. */
    public static View item(Activity activity, int list, int position) {
        RecyclerView view = activity.findViewById(list);
        view.scrollToPosition(position);
        // Plain ints used as measure specs carry the UNSPECIFIED mode with these sizes. layout
        // then fixes the list to 1080 by 2000, so the holder for the scrolled-to position exists
        // without idling the looper. A position with no holder gives null and a
        // NullPointerException.
        view.measure(1080, 2000);
        view.layout(0, 0, 1080, 2000);
        return view.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger on the view that shows {@code word}. */
    public static void tap(Activity activity, String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches text that contains word, ignoring case; the first match is
        // tapped, and no match throws IndexOutOfBoundsException.
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** What {@code view} shows once the pending work has run. */
    public static Bitmap shot(View view) {
        // Pending main-looper work runs first so the drawing reflects it; a view with zero width
        // or height makes createBitmap throw IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
