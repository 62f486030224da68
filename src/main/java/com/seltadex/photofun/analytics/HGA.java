/*
 * Sends Google Analytics events through the tracker that the App instance returns from getTracker,
 * so the given context's application context has to be the App.
 */
package com.seltadex.photofun.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.seltadex.photofun.globals.App;

/**
 * Google Analytics events, sent through the app's global tracker.
 */
public class HGA {
    public static final String CATEG_CONN_TYPE = "Connection type";
    public static final String CATEG_INTERSTITIAL_TIME = "Interstitial time";
    public static final String CATEG_SHARE = "Share";

    /**
     * Builds one event hit from category, action and label and sends it with no value attached.
     */
    public static void setEvent(Context ctx, String category, String action, String label) {
        ((App) ctx.getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).build());
    }

    /**
     * Builds the same event hit as the other overload, with value set as its numeric value.
     */
    public static void setEvent(Context ctx, String category, String action, String label, long value) {
        ((App) ctx.getApplicationContext()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).setValue(value).build());
    }
}
