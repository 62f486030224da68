/*
 * Home screen with a start button that opens the image chooser and a more-apps button that opens
 * the developer's app listing in the Google Play or Samsung store, whichever HStore reports. The
 * shared HAppRater is told of each resume, and init asks it to show its rating popup. In
 * debuggable builds, init opens the image chooser right away.
 */
package com.seltadex.photofun.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.apprating.HAppRater;
import com.seltadex.photofun.store.HStore;
import com.seltadex.photofun.ui.activities.bases.ABase;
import com.seltadex.photofun.utils.UDebug;
import com.seltadex.photofun.utils.UIntents;

public class AMain extends ABase {

    public static int DECOR_RES_ID = 0;

    private ImageView btn_start = null;


    /** Écouteur du bouton start. */
    private View.OnClickListener mStartBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Intent imageChooserIntent;
            imageChooserIntent = new Intent(AMain.this, AImageChooser.class);
            // CLEAR_TOP with SINGLE_TOP reuses an AImageChooser already in the task and drops the
            // activities above it, so repeated taps do not stack copies.
            imageChooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(imageChooserIntent);
        }
    };

    /** Écouteur du bouton more apps. */
    private View.OnClickListener mMoreAppsClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tells HAds to skip the next interstitial before the store is opened.
            HAds.instance().doNotShowInterstitialNextTime();
            if (HStore.isGooglePlay()) {
                UIntents.openMoreAppsFromSameDeveloperInGoogleStore(AMain.this, "RESERVOIR DEV");
            } else if (HStore.isSamsung()) {
                UIntents.openMoreAppsFromSameDeveloperInSamsungStore(AMain.this, "RESERVOIR DEV");
            } else if (HStore.isAmazon()) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        HAppRater.instance().onResume(this, null);
    }


    @Override
    public boolean hasBanner() {
        return true;
    }

    /**
     *  Init du Layout
     */
    private void init() {
        HAppRater.instance().showRatePopupIfPossible(this);

        findViewById(R.id.a_main_start_button).setOnClickListener(mStartBtnClickListener);
        findViewById(R.id.a_main_more_apps_btn).setOnClickListener(mMoreAppsClickListener);

        // The buttons are wired first, so pressing back from the chooser opened here returns to a
        // working home screen.
        if (UDebug.isDebuggable()) {
            Intent imageChooserIntent;
            imageChooserIntent = new Intent(AMain.this, AImageChooser.class);
            imageChooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(imageChooserIntent);
        }
    }
}
