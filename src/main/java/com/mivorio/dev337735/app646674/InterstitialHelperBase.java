/*
 * Base for interstitial ad helpers. Subclasses supply ad loading, state and display, and this
 * class runs one pending action at the right moment: at once when the ad is disabled, not loaded
 * or failed, or later when the ad closes or completes. Each of those paths also notifies
 * AdHelper.onInterstitialFinished. It also persists an ad event counter in shared preferences, and
 * holds static audio state that a broadcast receiver fills in.
 */
package com.mivorio.dev337735.app646674;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase {
    static boolean capturePausedItem;
    static AudioItem pausedAudioItem;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static Context appContext;
    static AudioServiceReceiver audioServiceReceiver;
    boolean enabled = true;
    private Runnable pendingAction;

    static int initEventCount(Context context) {
        // nextInt(3) yields 0 to 2, so the starting count is 2, 3 or 4. It is saved before it is
        // returned.
        int initialInterval = new Random().nextInt(3) + 2;
        saveEventCount(context, initialInterval);
        return initialInterval;
    }

    static void saveEventCount(Context context, int count) {
        // Stored in a private preferences file; apply() writes asynchronously, so the call does
        // not wait for the disk.
        SharedPreferences.Editor edit = context.getSharedPreferences("com.mivorio.dev337735.app646674.interstitial", Context.MODE_PRIVATE).edit();
        edit.putInt("interstitialAdEventCount", count);
        edit.apply();
    }

    protected abstract boolean canReload();

    protected abstract int getState();

    protected abstract boolean isLoaded();

    protected abstract boolean isReady();

    protected abstract void loadAd();

    protected void onDismiss() {
    }

    /**
     * For a matching action whose state extra names Paused, it stores the broadcast's audio item,
     * but only while capturePausedItem is set. It then clears the flag, so only the first pause
     * after arming is captured. The state extra must name an AudioState constant for valueOf.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String stringExtra = intent.getStringExtra("");
                switch (AudioPlayer.AudioState.valueOf(stringExtra)) {
                    case Paused:
                        if (InterstitialHelperBase.capturePausedItem) {
                            InterstitialHelperBase.pausedAudioItem = (AudioItem) intent.getParcelableExtra("");
                            InterstitialHelperBase.capturePausedItem = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    protected abstract boolean showAd(Activity activity);

    private void runPendingAction() {
        // Runs the action at most once, because it is cleared after running; a later call does
        // nothing until a new action is set.
        if (this.pendingAction != null) {
            this.pendingAction.run();
            this.pendingAction = null;
        }
    }

    /**
     * Stores the action and returns isLoaded(). A disabled, unloaded or failed ad runs the action
     * now. A loaded ad in any other state returns true, and the action waits for handleAdClosed or
     * handleAdCompleted.
     */
    public final boolean runWhenReady(Runnable runnable) {
        this.pendingAction = runnable;
        if (getState() == InterstitialState.DISABLED) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        boolean loaded = isLoaded();
        if (!loaded || getState() == InterstitialState.FAILED) {
            runPendingAction();
            AdHelper.onInterstitialFinished();
        }
        return loaded;
    }

    protected final void handleAdClosed() {
        // The action runs only in the CLOSED or COMPLETED state, but the finished notification is
        // always sent.
        if (getState() == InterstitialState.CLOSED || getState() == InterstitialState.COMPLETED) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }

    protected final void handleAdCompleted() {
        // Only COMPLETED releases the pending action here; the finished notification is sent in
        // every state.
        if (getState() == InterstitialState.COMPLETED) {
            runPendingAction();
        }
        AdHelper.onInterstitialFinished();
    }
}
