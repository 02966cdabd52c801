/*
 * Drives the grid and viewer activities through their wallpaper and share actions and checks the
 * results. It checks the saved files under the public Pictures folder, the intents wrapped in
 * choosers, the storage-permission flow and what the content providers serve. The static helpers
 * find a grid cell, build a saved file's path and unwrap a chooser, and every test reuses them.
 */
package com.mivorio.dev337735.app646674;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class WallpaperShareTest {

    /**
     * Item ids passed to Fixtures.chooseContextItem to pick the wallpaper and share entries of a
     * cell's context menu.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Robolectric gives each test a fresh application, so granted permissions and shadow settings
     * do not carry over between tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Only works for a position the RecyclerView has laid out. Otherwise
     * findViewHolderForAdapterPosition gives null and itemView throws.
     */
    private static View cell(Gallery97682 activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static File saved(String name) {
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "White Tiger Wallpapers"), name);
    }

    /**
     * Checks that the intent is a chooser and returns the intent it wraps, after matching that
     * intent's action.
     */
    private static Intent chosen(Intent chooser, String action) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, target.getAction());
        return target;
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndOpensTheSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Gallery97682 activity = Fixtures.launchGrid();
        Fixtures.chooseContextItem(activity, cell(activity, 0), WALLPAPER);
        assertArrayEquals(Fixtures.assetBytes("photo_01.jpg"), Fixtures.readAll(new FileInputStream(saved("wallpaper.jpg"))));
        Intent attach = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // A second save from cell 1 lands in wallpaper1.jpg, so the first file is kept rather than
        // overwritten.
        Fixtures.chooseContextItem(activity, cell(activity, 1), WALLPAPER);
        assertArrayEquals(Fixtures.assetBytes("photo_02.jpg"), Fixtures.readAll(new FileInputStream(saved("wallpaper1.jpg"))));
    }

    @Test
    public void setAsWallpaperAsksForStorageFirst() throws Exception {
        Gallery97682 activity = Fixtures.launchGrid();
        Fixtures.chooseContextItem(activity, cell(activity, 1), WALLPAPER);
        // Without a grant, the save is held back and storage is requested with request code 2,
        // which the callbacks below must repeat.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes the permission dialog off the started-activity queue so the later assertNull sees
        // only what the denial causes.
        shadowOf(activity).getNextStartedActivity(); // the permission dialog

        // A denial saves nothing and starts nothing.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        assertFalse(saved("wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(STORAGE);
        // A grant saves the photo from cell 1 (photo_02.jpg) that was chosen before the request.
        // It is named wallpaper.jpg because nothing was saved earlier.
        activity.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(Fixtures.assetBytes("photo_02.jpg"), Fixtures.readAll(new FileInputStream(saved("wallpaper.jpg"))));
    }

    @Test
    public void withoutChooserOrPickerTheWallpaperIsSetDirectly() {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails. The
        // chooser and picker paths then have nowhere to go, and the code falls back to
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery97682 activity = Fixtures.launchGrid();
        Fixtures.chooseContextItem(activity, cell(activity, 2), WALLPAPER);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Two change broadcasts still give only one toast, so the success message is shown once
        // per set action.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Fixtures.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareFromTheGridServesTheAssetThroughFileAssetProvider() throws Exception {
        Gallery97682 activity = Fixtures.launchGrid();
        Fixtures.chooseContextItem(activity, cell(activity, 0), SHARE);
        Uri stream = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI has the provider authority, then the activity name, then the gallery_0 folder,
        // then the asset file name. Cell 0 maps to photo_01.jpg.
        assertEquals("content://com.mivorio.dev337735.app646674.provider.FileAssetProvider/Gallery97682/gallery_0/photo_01.jpg", stream.toString());

        ContentResolver resolver = app.getContentResolver();
        byte[] photo = Fixtures.assetBytes("photo_01.jpg");
        // The query reports the display name and the byte size of the asset itself.
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_01.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex("_size")));
        }
        assertArrayEquals(photo, Fixtures.readAll(resolver.openAssetFileDescriptor(stream, "r").createInputStream()));

        Uri missing = Uri.parse("content://com.mivorio.dev337735.app646674.provider.FileAssetProvider/Gallery97682/gallery_0/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // An unknown asset raises FileNotFoundException with the unable_to_open_file text
            // formatted with the requested URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void shareFromTheViewerServesACopyThroughFileProviderWrapper() throws Exception {
        // Viewer position 1 shows photo_02.jpg. The shared stream is a copy served under the
        // package name plus ".provider", not the asset provider used by the grid.
        Gallery97682_Content activity = PhotoViewerTest.open(1).get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Uri stream = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", stream.getAuthority());
        assertArrayEquals(Fixtures.assetBytes("photo_02.jpg"), Fixtures.readAll(app.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void setAsWallpaperFromTheViewerSavesTheShownPhoto() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Position 3 shows photo_04.jpg, and that is the photo saved and handed to the attach-data
        // chooser.
        Gallery97682_Content activity = PhotoViewerTest.open(3).get();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        assertArrayEquals(Fixtures.assetBytes("photo_04.jpg"), Fixtures.readAll(new FileInputStream(saved("wallpaper.jpg"))));
        chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
    }
}
