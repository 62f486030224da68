/*
 * Counts started activities through the app's lifecycle callbacks and notifies every listener when
 * the count rises from 0. The very first start is skipped, because that is the launch and not a
 * return. get returns null until init has run, and each init makes a new instance.
 */
package com.seltadex.photofun.globals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the started activities of the app, so the listeners hear when the app comes back to the
 * foreground: the count goes from 0 to 1 after the first start.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();
    }

    private static Foreground sInstance;

    /**
     * A copy-on-write list, so a listener can be added while the loop in onActivityStarted is
     * going over the list.
     */
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mStartedActivities = 0;
    private boolean mHasStartedOnce = false;

    public static Foreground init(Application application) {
        sInstance = new Foreground();
        application.registerActivityLifecycleCallbacks(sInstance);
        return sInstance;
    }

    public static Foreground get() {
        return sInstance;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count: 0 to 1 after every activity has stopped
        // notifies the listeners, and 1 to 2 does not. Moving between screens starts the new
        // activity before the old one stops, so the count stays above 0.
        if (mStartedActivities++ == 0 && mHasStartedOnce) {
            for (Listener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
        mHasStartedOnce = true;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStartedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
