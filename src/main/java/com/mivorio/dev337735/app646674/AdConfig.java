/*
 * Declares the ad size option, whose only value is BANNER.
 */
package com.mivorio.dev337735.app646674;

public final class AdConfig {
    public enum AdSize {
        BANNER
    }

    private AdConfig() {
    }
}
