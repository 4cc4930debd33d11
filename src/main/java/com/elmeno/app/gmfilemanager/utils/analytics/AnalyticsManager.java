package com.elmeno.app.gmfilemanager.utils.analytics;

import android.content.Context;

/**
 * Holds the app's analytics set-up: which kind of client (Type) reports. It records the set-up
 * only and sends nothing over the network.
 */
public class AnalyticsManager {

    public enum Type {
        APP
    }

    private static AnalyticsManager instance;

    private Type type;

    private AnalyticsManager() {
    }

    /**
     * Creates the shared instance once; later calls keep the first one.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
    }

    /**
     * Returns null until init has run.
     */
    public static synchronized AnalyticsManager getInstance() {
        return instance;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
