package com.mivorio.dev337735.app646674;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens through the interstitial: the screen opens once the interstitial is done.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * The screen starts from the runnable handed to runWhenReady; showAd is called only when that
     * call returns true.
     */
    public static void start(final Activity activity, final Intent intent) {
        MivorioActivity.InterstitialHelper helper = MivorioActivity.interstitialHelper;
        boolean loaded = helper.runWhenReady(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        if (loaded) {
            helper.showAd(activity);
        }
    }
}
