package com.seltadex.photofun.social.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.AShareImage;

/**
 * Shares the image last created by AShareImage with the short text through the Facebook app. The
 * lifecycle calls that HSocial forwards have nothing to hold.
 */
public class HFacebook {
    private static final String APP_PACKAGE = "com.facebook.katana";

    public void share(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(APP_PACKAGE);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.share_short_text));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AShareImage.CURRENTLY_CREATED_IMAGE_PATH));
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, ctx.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
        }
    }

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
