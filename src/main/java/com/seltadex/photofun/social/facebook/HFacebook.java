package com.seltadex.photofun.social.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltadex.photofun.social.helpers.HAppShare;

/**
 * Shares through the Facebook app. The lifecycle calls that HSocial forwards have nothing to hold.
 */
public class HFacebook extends HAppShare {

    public HFacebook() {
        // The share intent goes only to this package.
        super("com.facebook.katana");
    }

    /**
     * Empty, so forwarding lifecycle calls here has no effect.
     */
    public void onCreate(Activity ctx, Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
