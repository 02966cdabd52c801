/*
 * Drives the photo viewer screen. It opens on the given position, or on the first photo when none
 * is given, and shows each photo's title, caption and image. Hiding the captions holds across
 * recreation and on pages reached afterwards. It also checks that Up finishes the screen, and that
 * a device forbidding wallpapers gets no wallpaper item while the captions item stays.
 */
package com.mivorio.dev337735.app646674;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Before
    public void decodeInPlace() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * A null position leaves the extra out, to check the default of 0.
     */
    static ActivityController<Gallery97682_Content> open(Integer position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery97682_Content.class);
        if (position != null) {
            intent.putExtra("index_position", position);
        }
        ActivityController<Gallery97682_Content> controller = Robolectric.buildActivity(Gallery97682_Content.class, intent).setup();
        Fixtures.idle();
        return controller;
    }

    private static View page(Gallery97682_Content activity, int position) {
        // Goes through the pager adapter to reach the fragment for that position, then returns its
        // view.
        return ((PhotoViewerFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position)).getView();
    }

    private static String title(View page) {
        return ((TextView) page.findViewById(R.id.photo_title)).getText().toString();
    }

    @Test
    public void pagesThroughPhotosAndTheCaptionChoiceSurvivesRecreation() {
        ActivityController<Gallery97682_Content> controller = open(1);
        Gallery97682_Content activity = controller.get();
        String[] titles = activity.getResources().getStringArray(R.array.Gallery97682_photo_titles);
        String[] captions = activity.getResources().getStringArray(R.array.Gallery97682_photo_captions);
        assertEquals(1, activity.viewPager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals(titles[1], title(page));
        assertEquals(captions[1], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.caption_panel).getVisibility());
        assertNotNull(((android.widget.ImageView) page.findViewById(R.id.photo)).getDrawable());

        // Toggling the captions item hides the visible captions; idling for a second lets the fade
        // finish and its end action set GONE.
        shadowOf(activity).clickMenuItem(R.id.captions);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, page.findViewById(R.id.caption_panel).getVisibility());

        // recreate hands the screen saved state, so the restored page has to take the hidden
        // choice from its arguments.
        activity = controller.recreate().get();
        Fixtures.idle();
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption_panel).getVisibility());

        // Page 2 is made after the toggle and the recreation, yet must also start with its caption
        // hidden.
        activity.viewPager.setCurrentItem(2, false);
        Fixtures.idle();
        View next = page(activity, 2);
        assertEquals(titles[2], title(next));
        assertEquals(View.GONE, next.findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void withoutAPositionItOpensOnTheFirstPhoto() {
        assertEquals(0, open(null).get().viewPager.getCurrentItem());
    }

    @Test
    public void upClosesTheViewer() {
        Gallery97682_Content activity = open(0).get();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeviceThatForbidsWallpapersGetsNoWallpaperItem() {
        // With wallpapers forbidden, DeviceCheck.isRestricted reports true on this SDK, which must
        // remove the wallpaper item.
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsSetWallpaperAllowed(false);
        Gallery97682_Content activity = open(0).get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertNotNull(menu.findItem(R.id.captions));
    }
}
