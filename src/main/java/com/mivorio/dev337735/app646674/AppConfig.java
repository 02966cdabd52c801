package com.mivorio.dev337735.app646674;

import android.app.Activity;
import android.content.Context;
import android.view.MenuItem;

/**
 * App-wide settings and the options-menu handling that every screen shares.
 */
public final class AppConfig {

    private AppConfig() {
    }

    /**
     * Read from the content_type integer resource, so it can differ per resource configuration.
     */
    public static int getContentType(Context context) {
        return context.getResources().getInteger(R.integer.content_type);
    }

    /** Up closes the screen; anything else is left to the screen. */
    public static boolean handleOptionsItemSelected(Activity activity, MenuItem item) {
        // Returning true marks the item handled, so callers skip the framework's own handling.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }
}
