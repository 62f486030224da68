/*
 * Application subclass that sets up app-wide services when the process starts. It initializes
 * Foreground and registers Fabric with Twitter, adding Crashlytics only when the build is not
 * debuggable. It then starts Flurry with logging off and creates the Google Analytics tracker
 * eagerly. getTracker builds a single tracker from the global_tracker XML config on first use,
 * caches it in a map keyed by TrackerName, and returns the cached instance afterwards.
 */
package com.seltadex.photofun.globals;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.seltadex.photofun.R;
import com.seltadex.photofun.utils.UDebug;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

public class App extends Application {
    /**
     * Cache of created trackers; GLOBAL_TRACKER is the only key ever stored.
     */
    HashMap<TrackerName,Tracker> mTrackers = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();

        Foreground.init(this);

        //Create main stuff (Twitter)
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // Debuggable builds register only Twitter, so crashes there are not sent to Crashlytics.
        if (UDebug.isDebuggable())
            Fabric.with(this, new Twitter(authConfig));
        else
            Fabric.with(this, new Crashlytics(), new Twitter(authConfig));

        //Create trackers (Flurry)
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        //Create trackers (Google Analytics)
        getTracker();
    }

    public enum TrackerName {
        GLOBAL_TRACKER,
    }

    /**
     * For GMS
     * @return Tracker
     */
    public synchronized Tracker getTracker() {
        // The method is synchronized, so two threads cannot both see the key missing and build two
        // trackers.
        if (!mTrackers.containsKey(TrackerName.GLOBAL_TRACKER)) {
            Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
            // Enables automatic screen tracking and uncaught-exception reporting for the whole app
            // through this single tracker.
            t.enableAutoActivityTracking(true);
            t.enableExceptionReporting(true);
            mTrackers.put(TrackerName.GLOBAL_TRACKER, t);
        }
        return mTrackers.get(TrackerName.GLOBAL_TRACKER);
    }
}
