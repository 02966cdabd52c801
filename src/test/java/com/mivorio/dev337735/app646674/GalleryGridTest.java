/*
 * Checks the photo grid screen. Every photo gets a laid-out cell holding its decoded thumbnail,
 * and tapping a cell starts the viewer at that position. A second bind reuses the cached drawable
 * object. A finished load leaves alone a view whose tag now names another photo. AsyncTasks run
 * inline, so decoding is done before the assertions.
 */
package com.mivorio.dev337735.app646674;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {

    @Before
    public void decodeInPlace() {
        // Runs each task on the calling thread, so a load finishes during binding or idling
        // instead of on a pool thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static ImageView thumbnail(RecyclerView grid, int position) {
        return ((Gallery97682.PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(position)).thumbnail;
    }

    @Test
    public void gridShowsEveryPhotoAndTapOpensTheViewer() {
        Gallery97682 activity = Fixtures.launchGrid();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        String[] files = activity.getResources().getStringArray(R.array.Gallery97682_photo_index_files);
        assertEquals(files.length, grid.getAdapter().getItemCount());
        // A child count equal to the file count means every cell is laid out, which the view
        // holder lookups below depend on.
        assertEquals(files.length, grid.getChildCount());
        for (int i = 0; i < files.length; i++) {
            ImageView thumbnail = thumbnail(grid, i);
            // A null tag shows the load finished and cleared it.
            assertNull(thumbnail.getTag());
            Bitmap photo = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // photo_03 and photo_05 are portrait, the others landscape.
            assertEquals(i == 2 || i == 4 ? 320 : 480, photo.getWidth());
        }

        // Position 2 is the third photo; the started intent must carry it as index_position.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery97682_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void aSecondBindTakesTheDrawableFromTheCache() {
        Gallery97682 activity = Fixtures.launchGrid();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        Gallery97682.PhotoAdapter.PhotoViewHolder holder = (Gallery97682.PhotoAdapter.PhotoViewHolder) grid.findViewHolderForAdapterPosition(0);
        // Binding holder 0 to position 1 should hit the cache that the first bind of position 1
        // filled, giving the very same drawable object and leaving no pending tag.
        activity.adapter.onBindViewHolder(holder, 1);
        assertNull(holder.thumbnail.getTag());
        assertSame(thumbnail(grid, 1).getDrawable(), holder.thumbnail.getDrawable());
    }

    @Test
    public void aLoadIsNotSetOnAViewReboundToAnotherPhoto() {
        Gallery97682 activity = Fixtures.launchGrid();
        ImageView view = new ImageView(activity);
        // The tag names photo_02 while the task loads photo_01, as if the view had been rebound
        // during the load.
        view.setTag(Fixtures.PHOTOS + "photo_02.jpg");
        new ImageLoadTask(view, Fixtures.PHOTOS + "photo_01.jpg").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Fixtures.idle();
        // The decoded drawable is dropped and the tag left as it was.
        assertNull(view.getDrawable());
        assertEquals(Fixtures.PHOTOS + "photo_02.jpg", view.getTag());
    }
}
