/*
 * Covers pieces that several screens share. A dashboard subclass hides its action bar and shares
 * the app, and the column grid widens its span count once laid out. AspectRatioImageView is
 * measured in each aspect mode and when capped by an ancestor. The audio receiver keeps a paused
 * item only once, and Glide takes its decode format from the manifest module.
 */
package com.mivorio.dev337735.app646674;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A dashboard screen as an app would write one: no action bar, a content ad. */
    public static class BarlessDashboard extends DashboardActivity {
        /**
         * These two overrides are what the test checks: the bar must end up hidden with a content
         * ad present.
         */
        @Override protected boolean hasContentAd() { return true; }
        @Override protected boolean shouldHideActionBar() { return true; }
        @Override protected String getScreenName() { return "Dashboard"; }
        @Override protected String getActivityTitle() { return "Dashboard"; }
        /**
         * Any layout with a recycler serves here, so the grid's own layout is reused.
         */
        @Override protected void setupLayout() { setContentView(R.layout.photo_index_main); }
        @Override public String[] getActivityClasses() { return getResources().getStringArray(R.array.activity_000_classes); }
    }

    @Test
    public void dashboardHidesItsBarAndSharesTheApp() {
        BarlessDashboard activity = Robolectric.buildActivity(BarlessDashboard.class).setup().get();
        assertFalse(activity.getSupportActionBar().isShowing());
        shadowOf(activity).clickMenuItem(R.id.share);
        // The started activity is the chooser; the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app.getPackageName()));
    }

    @Test
    public void columnGridKeepsItsBaseCountUntilLaidOutWider() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 3);
        recycler.setLayoutManager(manager);
        FrameLayout root = new FrameLayout(activity);
        // Twice the portrait width: the target column width is a third of that width, so six
        // columns fit it exactly.
        root.addView(recycler, new FrameLayout.LayoutParams(2 * DeviceUtils.getScreenWidth(activity), 100));
        activity.setContentView(root);
        // Before any layout the manager keeps the base count of 3 given to its constructor.
        assertEquals(3, manager.getSpanCount());
        // Layout only happens once the main looper is idled, and that is when the span count is
        // recomputed.
        Fixtures.idle();
        assertEquals(6, manager.getSpanCount());
    }

    private AspectRatioImageView measured(String mode, View parent, int width, int height) {
        // With a parent, the view is tied to the ancestor whose id is recycler, at a ratio of 0.5
        // for width and height, which the capped case below measures.
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.aspectMode, mode);
        if (parent != null) {
            attrs.addAttribute(R.attr.parentId, "@id/recycler").addAttribute(R.attr.widthRatio, "0.5").addAttribute(R.attr.heightRatio, "0.5");
        }
        AttributeSet set = attrs.build();
        AspectRatioImageView view = new AspectRatioImageView(app, set);
        ShapeDrawable drawable = new ShapeDrawable();
        // A 100x50 drawable, so every case keeps a 2:1 ratio.
        drawable.setIntrinsicWidth(100);
        drawable.setIntrinsicHeight(50);
        view.setImageDrawable(drawable);
        if (parent != null) {
            ((FrameLayout) parent).addView(view);
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        return view;
    }

    private static void assertSize(int width, int height, View view) {
        assertEquals(width + "x" + height, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewFitsFollowsAndIsCapped() {
        // both fits 300x300 to 300x150; width keeps 300 and derives a height of 150; height keeps
        // 100 and derives a width of 200.
        assertSize(300, 150, measured("both", null, 300, 300));
        assertSize(300, 150, measured("width", null, 300, 300));
        assertSize(200, 100, measured("height", null, 300, 100));

        FrameLayout ancestor = new FrameLayout(app);
        ancestor.setId(R.id.recycler);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(200, 200));
        // Half the ancestor's 200 width caps the view at 100, and the 2:1 ratio gives a height of
        // 50.
        assertSize(100, 50, measured("both", ancestor, 300, 300));
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnce() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // With capture on, an intent with an unrelated action must leave the flag set.
        InterstitialHelperBase.capturePausedItem = true;
        receiver.onReceive(app, new Intent("another.action"));
        assertTrue(InterstitialHelperBase.capturePausedItem);

        Intent paused = new Intent("").putExtra("", AudioPlayer.AudioState.Paused.name());
        // The first paused broadcast turns capture off; the next one must then leave the item
        // already kept in place.
        receiver.onReceive(app, paused);
        assertFalse(InterstitialHelperBase.capturePausedItem);
        AudioItem kept = new AudioItem();
        InterstitialHelperBase.pausedAudioItem = kept;
        receiver.onReceive(app, paused);
        assertSame(kept, InterstitialHelperBase.pausedAudioItem);
    }

    @Test
    public void glideAppliesTheManifestModule() throws Exception {
        // The decode format is read by reflection; PREFER_ARGB_8888 shows that the module declared
        // in the manifest was applied.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(app)));
    }
}
