/*
 * Shared helpers for the Robolectric screen tests. They launch the grid screen through the
 * package's launch intent, drain the main looper, pick a context menu item and read the photo
 * assets. Tests call idle after starting a screen or a task, so posted main-thread work has run
 * before they assert.
 */
package com.mivorio.dev337735.app646674;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Shared steps of the screen tests. */
final class Fixtures {

    /**
     * Asset folder of the gallery photos; the trailing slash lets file names be appended directly.
     */
    static final String PHOTOS = "Gallery97682/gallery_0/";

    private Fixtures() {
    }

    /** Starts the launcher screen as the launcher does, through the package's launch intent. */
    static Gallery97682 launchGrid() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup drives the screen through create, start and resume; idle then runs the work those
        // steps posted.
        Gallery97682 activity = (Gallery97682) Robolectric.buildActivity(Gallery97682.class, launch).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and picks the context menu item of the given group. */
    static void chooseContextItem(Activity activity, View view, int groupId) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        // Takes the first item in menu order whose group matches, and fails the test when none
        // does.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == groupId) {
                activity.onContextItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no context item in group " + groupId);
    }

    static byte[] assetBytes(String name) throws IOException {
        return readAll(RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name));
    }

    static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1; the try closes the given stream
            // even when reading fails.
            for (int read; (read = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }
}
