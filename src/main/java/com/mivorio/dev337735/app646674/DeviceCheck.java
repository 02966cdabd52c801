/*
 * Answers whether this device allows setting the wallpaper, and builds a chooser that shares the
 * app's store link.
 */
package com.mivorio.dev337735.app646674;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * What this device allows, and the app's own share intent.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /** Whether this device forbids setting the wallpaper. */
    public static boolean isRestricted() {
        // Below Android N this returns false without asking; from N on it asks WallpaperManager
        // through the application instance, so the Application must already be created.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !WallpaperManager.getInstance(MivorioApplication.getInstance()).isSetWallpaperAllowed();
    }

    public static Intent createShareIntent(Context context) {
        String appName = context.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        // The text is the app name, a space and the store URL built from the package name, so it
        // ends with "?id=" and the package.
        intent.putExtra(Intent.EXTRA_TEXT, appName + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // Callers get the chooser, titled with share_using, with the ACTION_SEND intent carried
        // inside it.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
