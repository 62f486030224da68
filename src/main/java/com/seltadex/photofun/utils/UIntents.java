/*
 * Launches other apps through intents: store pages for an app or a publisher, and email or SMS
 * sharing of the current image. Google Play links try the market: scheme first and fall back to
 * the web page when no app handles it; Samsung links use only their own scheme. Most methods do
 * nothing for a null context and show a toast when no activity can handle the intent. The sharing
 * methods attach the file at AShareImage.CURRENTLY_CREATED_IMAGE_PATH, so that image must exist
 * before they run.
 */
package com.seltadex.photofun.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.AShareImage;

public class UIntents {


    //============================== EXTERNAL METHODS ========================================


    //=========================== OPEN APP INTENTS ===================================


    public static boolean openAppInGoogleStore(Context ctx, String appPackageName){
        // Becomes true only when a startActivity call returns without ActivityNotFoundException.
        boolean opened = false;
        if(ctx != null){
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                opened = true;
            } catch (android.content.ActivityNotFoundException anfe) {
                try {
                    // Reached only when no app handles market: links; the same package is opened
                    // as a web page.
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    opened = true;
                } catch (android.content.ActivityNotFoundException anfe2) {
                    Toast.makeText(ctx, ctx.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
                }
            }
        }
        return opened;
    }


    public static boolean openThisAppInGoogleStore(Context ctx){
        // The context is required here, since getPackageName is called before the null check in
        // openAppInGoogleStore.
        return openAppInGoogleStore(ctx, ctx.getPackageName());
    }



    public static boolean openThisAppInSamsungStore(Context ctx){
        boolean opened = false;
        if(ctx != null){
            try{
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://ProductDetail/" + ctx.getPackageName()));
                // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
                opened = true;
            }catch (ActivityNotFoundException e){
                Toast.makeText(ctx, ctx.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
            }
        }
        return opened;
    }



    /**
     * In order to open all your published apps on google play store.
     * @param context
     * @param publisherName As found under your company name in Google Play page for your applications
     */
    public static void openMoreAppsFromSameDeveloperInGoogleStore(Context context, String publisherName){
        if(context != null && publisherName != null){
            // Encoded so spaces and symbols in the publisher name survive inside the query.
            publisherName = Uri.encode(publisherName);
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + publisherName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:" + publisherName)));
                } catch (android.content.ActivityNotFoundException anfe2) {
                    Toast.makeText(context, context.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    /**
     * In order to open all your published apps on Samsung store.
     * @param publisherName As found under your company name in Samsung Store page for your applications
     */
    public static void openMoreAppsFromSameDeveloperInSamsungStore(Context ctx, String publisherName){
        if(ctx != null && publisherName != null){
            try{
                Intent intent = new Intent();
                // The publisher name is passed as given, without encoding.
                intent.setData(Uri.parse("samsungapps://SellerDetail/" + publisherName));
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);
            }catch (ActivityNotFoundException e){
                Toast.makeText(ctx, ctx.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
            }
        }
    }


    public static void openEmails(Context context, String[] emails, CharSequence emailSubject, CharSequence emailBody, String chooseAppTitleMessage) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // An empty or null address list leaves the recipient field for the user to fill in.
            if (emails != null && emails.length > 0) {
                intent.putExtra(Intent.EXTRA_EMAIL, emails);
            }
            if(emailSubject != null && emailSubject.length() > 0) {
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            }
            if(emailBody != null && UString.stringExists(emailBody.toString())){
                intent.putExtra(Intent.EXTRA_TEXT, emailBody);
            }

            //==== IMAGES TO UPLOAD ===
            intent.setType("application/image");
            // The current image is attached to every email, whether or not a subject or body was
            // given.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + AShareImage.CURRENTLY_CREATED_IMAGE_PATH.getAbsolutePath()));

            if(UString.stringExists(chooseAppTitleMessage)){
                // The chooser is used only when a title is given; otherwise Android picks the
                // handler or asks in its own way.
                intent = Intent.createChooser(intent, chooseAppTitleMessage);
            }

            try {
                context.startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "No app found to handle this event", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public static void openEmail(Context context, String email, CharSequence emailSubject, CharSequence emailBody, String chooseAppTitleMessage) {
        // Wraps the single address in an array; a null address gives a one-element array, which
        // still passes the length check in openEmails.
        openEmails(context, new String[]{email}, emailSubject, emailBody, chooseAppTitleMessage);
    }



    public static void openSMS(Context ctx, String phoneNumber, String textToShareMessage){
        // Unlike the store methods, there is no null check on the context here.
        Intent smsIntent = new Intent(Intent.ACTION_SEND);
        if(UString.stringExists(phoneNumber)){
            smsIntent.putExtra("address", phoneNumber);
        }

        if(UString.stringExists(textToShareMessage)){
            smsIntent.putExtra("sms_body", textToShareMessage);
        }
        // Attaches the same current image as openEmails, typed as JPEG below.
        smsIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + AShareImage.CURRENTLY_CREATED_IMAGE_PATH.getAbsolutePath()));

        smsIntent.setType("image/jpeg");
        try{
            ctx.startActivity(smsIntent);
        }catch (ActivityNotFoundException anfe){
            // Failure shows a toast instead of throwing; this method returns nothing to report the
            // result.
            Toast.makeText(ctx, ctx.getString(R.string.toast_no_application_found_for_action), Toast.LENGTH_LONG).show();
        }
    }



}
