package com.mivorio.dev337735.app646674;

/**
 * Style tables of the app's own views.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class Styleable {
        public static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;

        private Styleable() {
        }
    }
}
