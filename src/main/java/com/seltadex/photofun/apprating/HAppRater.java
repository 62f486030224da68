/*
 * Counts app launches in persistent preferences and, from the third counted launch on, shows a
 * rating dialog on each call to showRatePopupIfPossible until a done flag is stored. Never stores
 * the flag at once. Rate stores it only at the next onResume after a store page was actually
 * opened, and that onResume also runs the caller's callback. Rate also tells HAds to skip the
 * interstitial it would show when the app comes back to the foreground.
 */
package com.seltadex.photofun.apprating;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.store.HStore;
import com.seltadex.photofun.utils.UIntents;
import com.seltadex.photofun.utils.UPersistent;

/**
 * Asks for a rating from the third launch on, until the user rates the app or says never.
 */
public class HAppRater {
    private static final int LAUNCHES_BEFORE_POPUP = 3;
    private static final String PREF_LAUNCHES = "app_rater_launches";
    private static final String PREF_DONE = "app_rater_done";

    private static HAppRater sInstance;

    /** Set when Rate sent the user to the store; the next resume marks the app rated. */
    private boolean mSentToStore = false;

    public static HAppRater instance() {
        if (sInstance == null) {
            sInstance = new HAppRater();
        }
        return sInstance;
    }

    /**
     * Each call adds one to the stored count, so it must run once per launch; after the third call
     * the count is 3 and the popup check passes.
     */
    public void onAppLaunch(Activity activity) {
        UPersistent.setInt(activity, UPersistent.getInt(activity, PREF_LAUNCHES, 0) + 1, PREF_LAUNCHES);
    }

    public void showRatePopupIfPossible(final Activity activity) {
        if (UPersistent.getBoolean(activity, PREF_DONE, false)
                || UPersistent.getInt(activity, PREF_LAUNCHES, 0) < LAUNCHES_BEFORE_POPUP) {
            return;
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.apprater_title)
                .content(R.string.apprater_content)
                .positiveText(R.string.apprater_rate)
                .negativeText(R.string.apprater_never)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Opening the store sends the app to the background, and this keeps the
                        // return from bringing up an interstitial.
                        HAds.instance().doNotShowInterstitialNextTime();
                        mSentToStore = HStore.isSamsung() ? UIntents.openThisAppInSamsungStore(activity)
                                : UIntents.openThisAppInGoogleStore(activity);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        UPersistent.setBoolean(activity, true, PREF_DONE);
                    }
                })
                .show();
    }

    public void onResume(Activity activity, Runnable onRated) {
        // Only the first resume after a store page opened counts; clearing the flag makes later
        // resumes do nothing.
        if (mSentToStore) {
            mSentToStore = false;
            UPersistent.setBoolean(activity, true, PREF_DONE);
            if (onRated != null) {
                onRated.run();
            }
        }
    }
}
