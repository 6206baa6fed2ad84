/*
 * Robolectric tests that start the home screen from the app's launch intent and judge each tap by
 * the intent it starts. Start must ask only for the storage permissions not yet granted, and it
 * opens the frame picker once both are granted. Creation opens the gallery, More and Rate open
 * store pages with a web fallback, and Back must be pressed twice to leave. launchAndClick must
 * run before next(), because it sets the home field that next() reads. The last test builds the
 * frame picker on its own and checks its grid and what a tap stores in SharedData.
 */
package com.belmefen.photo.editor.AirplanePhotoEditor.AIR_activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belmefen.photo.editor.AirplanePhotoEditor.AIR_util.SharedData;
import com.belmefen.photo.editor.AirplanePhotoEditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The home screen started as the launcher, and the frame picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowTest {
    /**
     * PERMS[0] and PERMS[1] are the two storage permissions the first test expects in the request,
     * in this order; granting the whole array lets a tap skip the request.
     */
    static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    Application app = RuntimeEnvironment.getApplication();
    AIR_HomeActivity home;

    /**
     * Resolving the launch intent through the package manager also checks the manifest's launcher
     * entry; setup() then takes the screen through create, start, resume and visible before the
     * click.
     */
    void launchAndClick(int button) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(AIR_HomeActivity.class.getName(), launcher.getComponent().getClassName());
        home = Robolectric.buildActivity(AIR_HomeActivity.class, launcher).setup().get();
        home.findViewById(button).performClick();
    }

    /**
     * Takes the oldest start from the activity's queue, so consecutive calls see consecutive
     * starts, and gives null when nothing was started.
     */
    Intent next() {
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startAsksMissingPermissionsThenOpensFramePicker() {
        // Only the camera is granted, so the request must list just the two storage permissions.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        launchAndClick(R.id.newbtnStart);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{PERMS[0], PERMS[1]}, asked.requestedPermissions);
        // Empties the queue so that the null check below can only reflect the answer to the
        // request.
        shadowOf(home).clearNextStartedActivities();
        // -1 is PERMISSION_DENIED and 0 is PERMISSION_GRANTED: one refusal must start nothing,
        // while the two grants below open the picker.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, 0});
        assertNull(next());
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        assertEquals(AIR_FrameActivity.class.getName(), next().getComponent().getClassName());

        // With every permission already held, the tap opens the picker without another request.
        shadowOf(app).grantPermissions(PERMS);
        home.findViewById(R.id.newbtnStart).performClick();
        assertEquals(AIR_FrameActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void creationOpensGallery() {
        shadowOf(app).grantPermissions(PERMS);
        launchAndClick(R.id.newbtnCreation);
        assertEquals(AIR_CreationActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void moreAndRateOpenStoreAndBackTwiceLeaves() {
        launchAndClick(R.id.newbtnMore);
        Intent more = next();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("market://search?q=pub:"));
        home.findViewById(R.id.newbtnRate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());

        // The first Back only warns with a toast and keeps the screen; the second one finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Please click Back again to exit", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storeFallsBackToWebWhenNoStoreAppAnswers() {
        String web = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        // Only the web address resolves to an activity, and checkActivities(true) makes starting
        // an intent that nothing answers throw ActivityNotFoundException, so the screen must catch
        // that and open the web page instead.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        launchAndClick(R.id.newbtnRate);
        assertEquals(web, next().getDataString());
    }

    @Test
    public void framePickerShowsTwelveFramesInTwoColumnsAndTapOpensEditorOnThatFrame() {
        AIR_FrameActivity picker = Robolectric.buildActivity(AIR_FrameActivity.class).setup().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);
        // Runs posted work so the list has laid out and its view holders exist.
        shadowOf(getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getItemCount());
        View[] items = new View[3];
        for (int i = 0; i < 3; i++)
            items[i] = list.findViewHolderForAdapterPosition(i).itemView;
        // Items 0 and 1 share a row side by side and item 2 starts the next row, which proves two
        // columns.
        assertEquals(items[0].getTop(), items[1].getTop());
        assertTrue(items[1].getLeft() > items[0].getLeft());
        assertTrue(items[2].getTop() > items[0].getTop());
        ImageView third = items[2].findViewById(R.id.imageView);
        // The pixel at (5, 5) of air_thumb3 must match the third item's image, so position 2 shows
        // thumb3.
        int thumb3 = ((BitmapDrawable) picker.getDrawable(R.drawable.air_thumb3)).getBitmap().getPixel(5, 5);
        assertEquals(thumb3, ((BitmapDrawable) third.getDrawable()).getBitmap().getPixel(5, 5));

        third.performClick();
        assertEquals(AIR_MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // Tapping position 2 stores background air_bg3 and frame index 2 for the editor.
        assertEquals(R.drawable.air_bg3, SharedData.defaultImageRes);
        assertEquals(2, SharedData.defaultFrameIndex);
    }
}
