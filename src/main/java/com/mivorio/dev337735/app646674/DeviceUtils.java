package com.mivorio.dev337735.app646674;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The screen's width in pixels in portrait orientation, that is its shorter side. */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The minimum is the same in either orientation, e.g. 1080 for both 1080x1920 and
        // 1920x1080.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean shouldAdjustColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adjust_columns);
    }
}
