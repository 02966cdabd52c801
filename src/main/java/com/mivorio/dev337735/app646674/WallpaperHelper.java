package com.mivorio.dev337735.app646674;

import android.app.Activity;
import android.content.Intent;

/**
 * Android's own wallpaper picker, the fallback when no app takes the "Set as" chooser.
 */
public final class WallpaperHelper {

    private WallpaperHelper() {
    }

    /** Below SDK 9 the wallpaper is set directly instead of through the chooser. */
    public static boolean useChooser() {
        return false;
    }

    public static boolean hasFallbackHandler() {
        // Resolved through the application, so no activity is needed; a null result means no app
        // handles the intent.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openFallbackHandler(Activity activity) {
        // Throws ActivityNotFoundException when nothing resolves, which hasFallbackHandler can
        // check beforehand.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
