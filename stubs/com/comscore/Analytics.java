// Stand-in for comScore's Analytics entry point: the served AAR only runs on Android native code.
// It keeps the configuration and counts the view events reported after start.
package com.comscore;

import android.content.Context;

public final class Analytics {

    private static final Configuration configuration = new Configuration();
    private static Context context;
    private static int viewEventCount;

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void start(Context context) {
        Analytics.context = context.getApplicationContext();
    }

    /** A view event is only counted once start has run. */
    public static void notifyViewEvent() {
        if (context != null) {
            viewEventCount++;
        }
    }

    public static int getViewEventCount() {
        return viewEventCount;
    }
}
