/*
 * An abstract base for dashboard screens in which subclasses decide whether to hide the action bar
 * and whether to load a content ad. onCreate either hides the bar or finds this class's position
 * among the configured activity names by comparing package-prefixed names. It then loads the ad
 * and notifies AdHelper. The options menu adds an always-visible share item. A selection either
 * starts a share intent or is offered to AppConfig and then the superclass. onDestroy releases the
 * background image's drawables.
 */
package com.mivorio.dev337735.app646674;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    private ImageView backgroundImage;
    /**
     * Stays at -1 when no configured name matches this class or when the lookup is skipped.
     */
    int matchedIndex = -1;

    protected abstract boolean hasContentAd();

    protected abstract boolean shouldHideActionBar();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.shouldHideActionBar()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.matchedIndex == -1) {
            // Find this activity's position among the configured activity names
            String[] names = this.getActivityClasses();
            String className = this.getClass().getName();
            String prefix = this.getPackageName() + ".";
            int count = names.length;

            int index;
            for (index = 0; index < count; ++index) {
                // Names are relative to the package. A configured name "Home" matches the class
                // packageName + ".Home".
                if (className.equals(prefix + names[index])) {
                    this.matchedIndex = index;
                    break;
                }
            }

            // The loop reaches count only when no name matched.
            if (index == count) {
                this.matchedIndex = -1;
            }
        }

        if (this.hasContentAd()) {
            // The ad container is looked up after super.onCreate, so it is found only if the
            // content view is already set by then.
            AdHelper.loadContentAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
        }

        AdHelper.onScreenCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code rather than in the inflated menu, and it is pinned to
        // the bar with a share icon.
        MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareItem != null) {
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.backgroundImage != null) {
            // Clearing both drawables drops the view's references to them before the field is
            // released.
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            this.startActivity(DeviceCheck.createShareIntent(this));
            return true;
        } else {
            // AppConfig gets the item first, and the superclass is asked only when AppConfig
            // returns false.
            return AppConfig.handleOptionsItemSelected(this, item) || super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
