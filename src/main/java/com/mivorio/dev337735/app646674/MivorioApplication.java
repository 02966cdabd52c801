package com.mivorio.dev337735.app646674;

import android.app.Application;

/**
 * The app's Application, kept so that code without a context at hand can reach one.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set in onCreate, so getInstance returns null before the Application is created.
        instance = this;
    }
}
