/*
 * Integer codes for the interstitial's states; reloading stops only in DISABLED.
 */
package com.mivorio.dev337735.app646674;

/**
 * States of the interstitial ad.
 */
public final class InterstitialState {
    public static final int DISABLED = 0;
    public static final int FAILED = 1;
    public static final int CLOSED = 2;
    public static final int COMPLETED = 3;

    private InterstitialState() {
    }
}
