package com.seltadex.photofun.social.googleplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltadex.photofun.social.helpers.HAppShare;

/**
 * Shares through the Google+ app. The lifecycle calls that HSocial forwards have nothing to hold.
 */
public class HGooglePlus extends HAppShare {

    public HGooglePlus() {
        // The share intent goes only to this package.
        super("com.google.android.apps.plus");
    }

    /**
     * Empty, so forwarding lifecycle calls here has no effect.
     */
    public void onCreate(Activity ctx, Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
