/*
 * Runs the app's share overlay, a view that holds Facebook, Google+, Twitter, SMS and email
 * buttons. The constructor needs the overlay's root view and, through init, sets this class as
 * click listener on the root and on the five buttons, then creates the Facebook, Google+ and
 * Twitter helpers. A tap first hides the overlay. A share button then tells HAds to skip the next
 * interstitial, logs an analytics event under HGA.CATEG_SHARE and hands off to the platform helper
 * or to an SMS or email intent. The host activity must forward its lifecycle calls and
 * onBackPressed here; Facebook and Google+ receive them, and Twitter receives none.
 */
package com.seltadex.photofun.social.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.analytics.HGA;
import com.seltadex.photofun.social.facebook.HFacebook;
import com.seltadex.photofun.social.googleplus.HGooglePlus;
import com.seltadex.photofun.social.twitter.HTwitter;
import com.seltadex.photofun.utils.UIntents;
import com.seltadex.photofun.utils.UViews;

import java.util.MissingResourceException;

public class HSocial implements View.OnClickListener {

    /**
     * Used for analytics events, string lookups and the share intents; it is the context given to
     * the constructor, not the Activity passed to onCreate.
     */
    private Context mCtx;

    // Instances of Social platforms
    private HFacebook mFacebook;
    private HGooglePlus mGooglePlus;
    private HTwitter mTwitter;

    /**
     * The overlay root; it is also clickable itself, so a tap outside the buttons closes the
     * overlay.
     */
    private View main_view;

    // Support views of the overlay
    private View facebook;
    private View googleplus;
    private View twitter;
    private View messages;
    private View mail;

    /**
     * A null rootLayout throws MissingResourceException before init runs, because init sets
     * listeners on the root and looks up the buttons under it.
     */
    public HSocial(Context ctx, View rootLayout) {
        this.mCtx = ctx;
        main_view = rootLayout;

        if (main_view == null) {
            throw new MissingResourceException("You might have forgotten to add the social overlay to your layout",
                    HSocial.class.getSimpleName(), "");
        }

        init();
    }

    /**
     * OnClick handler <p>
     */
    @Override
    public void onClick(View view) {
        // The id picks the action from a chain of if/else comparisons; an id that matches none of
        // them only hides the overlay.
        int i = view.getId();

        // Every click hides the overlay first, so it is already gone when the share screen or
        // intent opens.
        hide();

        // Container
        if (i == com.seltadex.photofun.R.id.social_share_overlay_main_container) {
            hide();
        } else if (i == com.seltadex.photofun.R.id.social_share_overlay_fb) {
            // Each share button sets this flag before its action, so HAds knows about the share
            // before the app loses focus.
            setFlagWithNotHomePressed();
            onFbClick();
        } else if (i == com.seltadex.photofun.R.id.social_share_overlay_googleplus) {
            setFlagWithNotHomePressed();
            onGooglePlusClick();
        } else if (i == com.seltadex.photofun.R.id.social_share_overlay_twitter) {
            setFlagWithNotHomePressed();
            onTwitterClick();
        } else if (i == com.seltadex.photofun.R.id.social_share_overlay_messages) {
            setFlagWithNotHomePressed();
            onMessagesClick();
        } else if (i == com.seltadex.photofun.R.id.social_share_overlay_mail) {
            setFlagWithNotHomePressed();
            onMailClick();
        }
    }

    //region Private methods
    private void init() {
        // Set Main Container onClickListener
        main_view.setOnClickListener(this);
        // Set onClick listener to Social Overlay support views
        UViews.setOnClickListenerToViews(this, main_view, new int[]{
                R.id.social_share_overlay_fb, R.id.social_share_overlay_googleplus, R.id.social_share_overlay_twitter,
                R.id.social_share_overlay_messages, R.id.social_share_overlay_mail
        });

        // Init Social platforms objects
        mFacebook = new HFacebook();
        mGooglePlus = new HGooglePlus();
        mTwitter = new HTwitter();
    }
    //endregion

    //region Public methods
    public boolean onBackPressed() {
        // Returns true only when the overlay was visible and has now been hidden, so the caller
        // should skip its default back handling; false leaves back handling to the caller.
        boolean visible = false;

        // First check if it's visible
        if (main_view.getVisibility() == View.VISIBLE) {
            hide();
            visible = true;
        }

        return visible;
    }

    public void show() {
        UViews.makeVisible(main_view);
    }

    public void hide() {
        UViews.makeGone(main_view);
    }

    //region Social Integration methods
    public void onCreate(Activity ctx, Bundle savedInstanceState) {
        // Call this from the activity's onCreate; Twitter needs no setup here.
        mFacebook.onCreate(ctx, savedInstanceState);
        mGooglePlus.onCreate(ctx, savedInstanceState);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both helpers receive every result without filtering by requestCode.
        mFacebook.onActivityResult(requestCode, resultCode, data);
        mGooglePlus.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the Facebook helper saves instance state.
        mFacebook.onSaveInstanceState(savedInstanceState);
    }

    public void onStart() {
        // Only Google+ is tied to start/stop, while Facebook follows resume, pause and destroy.
        mGooglePlus.onStart();
    }

    public void onResume() {
        mFacebook.onResume();
    }

    public void onPause() {
        mFacebook.onPause();
    }

    public void onStop() {
        mGooglePlus.onStop();
    }

    public void onDestroy() {
        mFacebook.onDestroy();
    }
    //endregion
    //endregion

    //region Social Actions clicks
    private void onFbClick() {
        // Each share click logs category HGA.CATEG_SHARE, action "Click" and the platform name as
        // label.
        HGA.setEvent(mCtx, HGA.CATEG_SHARE, "Click", "Facebook");
        mFacebook.share(mCtx);
    }

    private void onGooglePlusClick() {
        HGA.setEvent(mCtx, HGA.CATEG_SHARE, "Click", "Google+");
        mGooglePlus.share(mCtx);
    }

    private void onTwitterClick() {
        HGA.setEvent(mCtx, HGA.CATEG_SHARE, "Click", "Twitter");
        mTwitter.share(mCtx);
    }

    private void onMessagesClick() {
        HGA.setEvent(mCtx, HGA.CATEG_SHARE, "Click", "SMS");

        // No recipient is given; the message is the short share text, one space, then the app
        // link.
        UIntents.openSMS(mCtx, "", mCtx.getString(R.string.share_short_text) + " "
                + mCtx.getString(R.string.share_link_app));
    }

    private void onMailClick() {
        HGA.setEvent(mCtx, HGA.CATEG_SHARE, "Click", "Email");

        // The email body is the app name string passed through Html.fromHtml, so any HTML markup
        // in that string appears as styled text.
        String body = mCtx.getString(R.string.app_name);

        // Recipient and last argument are empty; the subject is the short share text, a space and
        // the app name.
        UIntents.openEmail(mCtx, "", mCtx.getString(R.string.share_short_text) + " "
                + mCtx.getString(R.string.app_name), Html.fromHtml(body), "");
    }
    //endregion

    private void setFlagWithNotHomePressed() {
        // The HAds singleton is told not to show an interstitial the next time one would appear,
        // so no ad appears when the user returns from the share app.
        HAds.instance().doNotShowInterstitialNextTime();
    }

}
