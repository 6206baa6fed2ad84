/*
 * Robolectric tests for the screens reached after a save: the share screen, the gallery of saved
 * pictures and the full-screen viewer. Before each test a 200 by 300 PNG, red on the left and blue
 * on the right, is written into the app's folder on mounted storage, and its path is put in
 * SharedData, so every screen reads that same file. A blue pixel at (150, 10) is the check that a
 * screen or a shared stream really carries that file. assertShares walks a share button through an
 * app that is missing, then installed, and then through the send-to-any-app choice.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.PreferenceUtil;
import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;
import com.belmefen.photo.editor.AirplanePhotoEditor.TestFlow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The share screen after Save, the gallery of saved pictures and the viewer. */
@RunWith(RobolectricTestRunner.class)
public class ShareFlowTest {
    File saved;

    /** Save's result: a PNG in the app's folder, left half red, right half blue. */
    @Before
    public void saveAPicture() throws Exception {
        // A static field outlives a single test, so it is set again before each one; the rating
        // tests need the dialog enabled.
        PreferenceUtil.rateEnabled = true;
        // Storage must be mounted, and FileProvider's cached roots cleared, before the folder is
        // written.
        TestFlow.mountStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        Canvas canvas = new Canvas(picture);
        // drawColor fills only the clip, so columns 100 to 199 turn blue while columns 0 to 99
        // stay red.
        canvas.clipRect(100, 0, 200, 300);
        canvas.drawColor(Color.BLUE);
        saved = new File(dir, "20260101_120000.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SharedData.imagePath = saved.getPath();
    }

    /** Shares to WhatsApp or Facebook (missing, then installed) and to any app. */
    void assertShares(Activity screen, int button, String app, String name) throws Exception {
        // The first tap, made while the app is not installed, must only show the toast.
        screen.findViewById(button).performClick();
        assertEquals("Install " + name + " first", ShadowToast.getTextOfLatestToast());
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(screen.getPackageManager()).installPackage(info);
        screen.findViewById(button).performClick();
        // The tap on the installed app gives an ACTION_SEND aimed at that package; the More tap
        // after it gives one with no package.
        for (String target : new String[]{app, null}) {
            Intent send = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(target, send.getPackage());
            // The stream is read back through the content resolver, so the shared URI must open
            // the saved picture, as its blue half shows.
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(Color.BLUE, BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(stream)).getPixel(150, 10));
            screen.findViewById(R.id.lyMore).performClick();
        }
    }

    AIR_ShareActivity visitShare() {
        return Robolectric.buildActivity(AIR_ShareActivity.class).setup().get();
    }

    @Test
    public void shareScreenShowsPictureOverBlurredCopySharesAndAsksForRating() throws Exception {
        AIR_ShareActivity share = visitShare();
        // Lets main-looper work delayed by up to half a second run before the views are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ImageView shown = share.findViewById(R.id.shareImg);
        assertEquals(Color.BLUE, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(150, 10));
        Bitmap blurred = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.blurImg)).getDrawable()).getBitmap();
        // The middle of the blurred copy must hold both red and blue above 50, which no single
        // pixel of the sharp two-colour picture has.
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        assertTrue(Color.red(middle) > 50 && Color.blue(middle) > 50);

        // The first visit opens the rating dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate).performClick();
        assertFalse(rate.isShowing());
        assertEquals("market://details?id=" + share.getPackageName(), shadowOf(share).getNextStartedActivity().getDataString());

        assertShares(share, R.id.lyWhatsapp, "com.whatsapp", "WhatsApp");
        share.findViewById(R.id.lyHome).performClick();
        assertEquals(AIR_HomeActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
    }

    @Test
    public void tryLaterClosesRateDialogForTheRestOfTheRun() {
        visitShare();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.remindlater).performClick();
        assertFalse(rate.isShowing());
        // A repeat visit opens no new dialog, so the latest dialog is still the dismissed
        // instance.
        visitShare();
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterRatingTheDialogReturnsOnTheSixthVisit() {
        visitShare();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        // After rating, visits 2 to 5 open no dialog and visit 6 does, so the latest dialog
        // changes only on the sixth pass.
        for (int visit = 2; visit <= 6; visit++) {
            Dialog before = ShadowDialog.getLatestDialog();
            visitShare();
            assertEquals(visit == 6, ShadowDialog.getLatestDialog() != before);
        }
    }

    @Test
    public void galleryListsSavedPicturesAndTapOpensViewer() throws Exception {
        // A file that is not a picture, in the same folder, must not be listed, which leaves one
        // item.
        new File(saved.getParent(), "notes.txt").createNewFile();
        AIR_CreationActivity gallery = Robolectric.buildActivity(AIR_CreationActivity.class).setup().get();
        RecyclerView list = gallery.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        ImageView item = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView);
        assertEquals(Color.BLUE, ((BitmapDrawable) item.getDrawable()).getBitmap().getPixel(150, 10));
        item.performClick();
        assertEquals(AIR_FullImageActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // The tap hands the file's URI to the viewer through SharedData.
        assertEquals(Uri.fromFile(saved), SharedData.savedImageUri);
    }

    @Test
    public void galleryBeforeTheFirstSaveIsEmpty() {
        // The file goes first because File.delete removes only an empty folder; with no folder,
        // the gallery must list nothing.
        saved.delete();
        saved.getParentFile().delete();
        AIR_CreationActivity gallery = Robolectric.buildActivity(AIR_CreationActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) gallery.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void viewerShowsWholePictureSharesItAndGoesBack() throws Exception {
        SharedData.savedImageUri = Uri.fromFile(saved);
        AIR_FullImageActivity viewer = Robolectric.buildActivity(AIR_FullImageActivity.class).setup().get();
        View full = viewer.findViewById(R.id.imgFull);
        // The view is drawn into a bitmap of its own size to capture what it really shows.
        Bitmap drawn = Bitmap.createBitmap(full.getWidth(), full.getHeight(), Bitmap.Config.ARGB_8888);
        full.draw(new Canvas(drawn));
        // Points 50 px left of centre and 140 px up fall on red, and the mirrored points fall on
        // blue, so both halves of the centred picture are in view.
        assertEquals(Color.RED, drawn.getPixel(full.getWidth() / 2 - 50, full.getHeight() / 2 - 140));
        assertEquals(Color.BLUE, drawn.getPixel(full.getWidth() / 2 + 50, full.getHeight() / 2 + 140));

        assertShares(viewer, R.id.lyFb, "com.facebook.katana", "Facebook");
        viewer.findViewById(R.id.layBack).performClick();
        assertTrue(viewer.isFinishing());
    }
}
