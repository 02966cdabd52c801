/*
 * Launches the app's launcher activity under Robolectric with native graphics, waits for the photo
 * grid's thumbnails to finish, then draws the window into a PNG and prints the title and item
 * count. The launch intent comes from the package manager, so the activity under test is whichever
 * one the manifest marks as the launcher.
 */
package com.mivorio.dev337735.app646674;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as a launcher would and writes a picture of its window to target/screen.png.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launch intent", launch);
        // The class name in the resolved component is loaded by reflection, and setup() takes it
        // through create, start and resume so its views exist before the grid lookup.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Polls at most 50 times with a 100 ms sleep, about five seconds in all. Idling the main
        // looper runs posted callbacks so that pending loads can finish between checks.
        for (int i = 0; i < 50 && !allLoaded(grid); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View window = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
        System.out.println("Screen written to " + screen.getAbsolutePath());
    }

    /**
     * A thumbnail whose tag is still non-null counts as not yet loaded. A grid with no children
     * yet counts as loaded.
     */
    private static boolean allLoaded(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).findViewById(R.id.thumbnail).getTag() != null) {
                return false;
            }
        }
        return true;
    }
}
