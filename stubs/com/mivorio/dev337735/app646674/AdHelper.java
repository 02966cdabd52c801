/*
 * Stand-in for the ad network. There is no ad network here and none is rebuilt: no ad is ever
 * served, the ad containers stay empty, and the interstitial never loads (its state is DISABLED).
 */
package com.mivorio.dev337735.app646674;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdHelper {

    private AdHelper() {
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.AdSize size) {
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout) {
    }

    public static void onScreenCreated() {
    }

    public static void onInterstitialFinished() {
    }

    public static int getInterstitialState() {
        return InterstitialState.DISABLED;
    }

    public static boolean isInterstitialLoaded() {
        return false;
    }

    public static void loadInterstitial() {
    }

    public static boolean showInterstitial(Activity activity) {
        return false;
    }
}
