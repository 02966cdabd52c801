package com.mivorio.dev337735.app646674;

import android.app.Activity;

/**
 * The interstitial helper as the detail screen names it.
 */
public class ActivityHelper extends MivorioActivity.InterstitialHelper {

    public boolean matches(Activity activity, String setting) {
        return shouldShow(activity, setting);
    }
}
