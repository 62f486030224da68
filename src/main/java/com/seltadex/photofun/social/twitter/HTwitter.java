/*
 * Opens the Twitter SDK's tweet composer, either with the share text, the last created image and
 * the app link, or with free text only. A static helper sizes a container to a fixed fraction of
 * screen height.
 */
package com.seltadex.photofun.social.twitter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.AShareImage;
import com.seltadex.photofun.utils.Dimensions;
import com.seltadex.photofun.utils.UScreen;
import com.seltadex.photofun.utils.UViews;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class HTwitter {

    /**
     * Share of screen height given to the container, e.g. 1920 px * 0.4 = 768 px.
     */
    private static final float TWITTER_CONTAINER_HEIGHT_PERC = 0.4f;

    public void share(Context ctx) {
        // If the app link string is not a valid URL, the stack trace is printed and no composer
        // opens.
        try {
            TweetComposer.Builder builder = new TweetComposer.Builder(ctx)
                    .text(ctx.getString(R.string.share_short_text))
                    .image(Uri.fromFile(AShareImage.CURRENTLY_CREATED_IMAGE_PATH))
                    .url(new URL(ctx.getString(R.string.share_link_app)));
            builder.show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public void share(Context ctx, String aText) {
        new TweetComposer.Builder(ctx).text(aText).show();
    }

    public static void setTwitterContainerHeight(Context ctx, View container) {
        // A null context or container leaves the view unchanged.
        if (ctx != null && container != null) {
            UViews.setDimensions(container, new Dimensions().height((int)
                    (UScreen.getScreenHeight(ctx) * TWITTER_CONTAINER_HEIGHT_PERC)));
        }
    }

}
