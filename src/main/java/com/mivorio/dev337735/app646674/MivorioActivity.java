/*
 * Base screen that subclasses fill in through abstract hooks. onCreate sets the theme, builds the
 * layout and, on a fresh start only, shows the shared interstitial or starts loading it when the
 * screen asks. One static InterstitialHelper is shared by all screens and by ActivityLauncher, and
 * it answers every question through AdHelper. initActivity sets the title, the Up arrow and the
 * ads; onCreate does not call it, so subclasses call it themselves.
 */
package com.mivorio.dev337735.app646674;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base screen: applies the theme, sets up the layout, title, Up arrow and ads, and shows the
 * interstitial when the screen's placement asks for it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * One instance for every screen and ActivityLauncher, so they all see the same ad.
     */
    static final InterstitialHelper interstitialHelper = new InterstitialHelper();

    protected abstract String getScreenName();

    protected abstract String getActivityTitle();

    protected abstract void setupLayout();

    public abstract String[] getActivityClasses();

    protected boolean isHomeEnabled() {
        return true;
    }

    protected boolean isDetailScreen() {
        return false;
    }

    public int getThemeResId() {
        return isDetailScreen() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    protected boolean shouldShowInterstitial() {
        return false;
    }

    public void setupAds() {
    }

    protected final void initActivity() {
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isHomeEnabled());
        }
        setupAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate so the window and the views built in
        // setupLayout use it.
        setTheme(getThemeResId());
        super.onCreate(savedInstanceState);
        setupLayout();
        // savedInstanceState is null only on a fresh start, so a rotation or restore does not show
        // the ad again. A ready ad is shown; otherwise a load starts unless the state is DISABLED.
        if (savedInstanceState == null && shouldShowInterstitial()) {
            if (interstitialHelper.isReady()) {
                interstitialHelper.showAd(this);
            } else if (interstitialHelper.canReload()) {
                interstitialHelper.loadAd();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The shared handler finishes the screen on Up; any other item falls through to the
        // framework.
        return AppConfig.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * The app's interstitial. Its questions go to the ad network through AdHelper.
     */
    public static class InterstitialHelper extends InterstitialHelperBase {

        /** Whether a screen with this placement setting shows the interstitial; "none" never does. */
        public boolean shouldShow(Activity activity, String setting) {
            return this.enabled && !"none".equals(setting);
        }

        @Override
        protected boolean canReload() {
            return getState() != InterstitialState.DISABLED;
        }

        @Override
        protected int getState() {
            return AdHelper.getInterstitialState();
        }

        @Override
        protected boolean isLoaded() {
            return AdHelper.isInterstitialLoaded();
        }

        @Override
        protected boolean isReady() {
            // Needs both the enabled flag and a loaded ad, so a loaded ad is never shown while
            // disabled.
            return this.enabled && isLoaded();
        }

        @Override
        protected void loadAd() {
            AdHelper.loadInterstitial();
        }

        @Override
        protected boolean showAd(Activity activity) {
            return AdHelper.showInterstitial(activity);
        }
    }
}
