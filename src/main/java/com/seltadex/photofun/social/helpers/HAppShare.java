/*
 * Sends an ACTION_SEND intent for a JPEG, limited to the package the subclass gives. It carries
 * the short share text and a file Uri for AShareImage.CURRENTLY_CREATED_IMAGE_PATH. When no
 * activity of that package matches, the ActivityNotFoundException is caught and a long toast shows
 * instead.
 */
package com.seltadex.photofun.social.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.AShareImage;

/**
 * Shares the image last created by AShareImage, with the short text, through one app; without
 * that app, a toast says so.
 */
public class HAppShare {
    private final String mAppPackage;

    protected HAppShare(String appPackage) {
        mAppPackage = appPackage;
    }

    public void share(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // setPackage limits the intent to that one app, so no other app can receive it.
        intent.setPackage(mAppPackage);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.share_short_text));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(AShareImage.CURRENTLY_CREATED_IMAGE_PATH));
        try {
            ctx.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ctx, ctx.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
        }
    }
}
