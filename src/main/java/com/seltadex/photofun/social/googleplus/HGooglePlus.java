package com.seltadex.photofun.social.googleplus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltadex.photofun.R;
import com.seltadex.photofun.utils.UIntents;

/**
 * Shares the image last created by AShareImage with the short text through the Google+ app. The
 * lifecycle calls that HSocial forwards have nothing to hold.
 */
public class HGooglePlus {
    private static final String APP_PACKAGE = "com.google.android.apps.plus";

    public void share(Context ctx) {
        UIntents.openShareImageInApp(ctx, APP_PACKAGE, ctx.getString(R.string.share_short_text));
    }

    public void onCreate(Activity ctx, Bundle savedInstanceState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
