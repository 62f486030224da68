/*
 * Drives the share screen AShareImage under Robolectric and checks what a user sees and what
 * leaves the app: the picture shown and written to the public Pictures folder, the toasts, the
 * interstitials counted through AppTestBase, the intents started by the save, share, social-panel
 * and home buttons, and the analytics labels logged under the share category. Each test reaches
 * the screen through open(). On its first call in a test, open() taps the valid button of a real
 * AImageAdjusting and keeps the intent that tap starts; every call then builds a fresh AShareImage
 * from that intent. The last two tests make the write fail or skip the adjusting step, then check
 * that nothing is called saved or shared.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.R;
import com.seltadex.photofun.analytics.HGA;
import com.seltadex.photofun.ui.activities.AImageAdjusting;
import com.seltadex.photofun.ui.activities.AImageChooser;
import com.seltadex.photofun.ui.activities.AShareImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

public class ShareTest extends AppTestBase {
    /**
     * Intent that opens the share screen. JUnit builds a new test instance for each test, so this
     * is null at the start of every test. open() fills it once per test, unless a test sets it
     * first, as withoutAFinalPictureNothingIsWrittenAndShareGivesUp does.
     */
    private Intent shareIntent;

    /** The share screen as AImageAdjusting opens it, after a real valid tap there. */
    private ActivityController<AShareImage> open() {
        // Only the first call in a test goes through AImageAdjusting. Later calls reuse the kept
        // intent, so no second adjusting screen is built and tapped.
        if (shareIntent == null) {
            Intent adjusting = new Intent(app, AImageAdjusting.class)
                    .putExtra(AImageAdjusting.BUNDLE_PATH, "/missing/photo.jpg")
                    .putExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_RES_ID, R.drawable.template_2)
                    .putExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, R.drawable.template_2_blurred);
            AImageAdjusting screen = Robolectric.buildActivity(AImageAdjusting.class, adjusting).setup().get();
            idle();
            screen.findViewById(R.id.a_photo_adjust_button_valid).performClick();
            shareIntent = nextStarted();
        }
        // Each call builds and sets up a new AShareImage from the same intent, so the screen runs
        // its start-up again. This is why tests that tap several panel buttons call open() once
        // per button.
        ActivityController<AShareImage> controller = Robolectric.buildActivity(AShareImage.class, shareIntent).setup();
        idle();
        return controller;
    }

    private static File[] pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
    }

    private static Uri fileUri(File file) {
        return Uri.parse("file://" + file.getAbsolutePath());
    }

    @Test
    public void showsSavesAndSharesTheFinalPicture() throws Exception {
        ActivityController<AShareImage> controller = open();
        AShareImage screen = controller.get();
        Bitmap picture = AImageAdjusting.m_BitmapFinal;
        ImageView shown = screen.findViewById(R.id.a_share_image_screenshot);
        // assertSame rather than equals: the view must hold the very Bitmap that AImageAdjusting
        // keeps in its static field.
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        File saved = AShareImage.CURRENTLY_CREATED_IMAGE_PATH;
        // The Pictures folder must hold exactly the one file the screen reports, so opening writes
        // the picture once and nothing else lands there.
        assertEquals(Arrays.asList(saved), Arrays.asList(pictures()));
        // Fourteen digits match the stamp format built in
        // aPictureThatCannotBeWrittenIsNeitherCalledSavedNorShared: a four-digit year, then two
        // digits each for month, day, hour, minute and second, 4 + 5 × 2 = 14.
        assertTrue(saved.getName().matches("PhotoFun_\\d{14}\\.jpg"));
        // Comparing the decoded width ties the file on disk to the shown picture without comparing
        // pixels.
        assertEquals(picture.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.toString()));

        // Counts are taken against this baseline, so only interstitials caused by the clicks below
        // are counted, whatever open() itself led to.
        int ads = interstitialsShown();
        screen.findViewById(R.id.a_share_image_button_save).performClick();
        idle();
        assertEquals(app.getString(R.string.share_image_pic_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(ads + 1, interstitialsShown());

        screen.findViewById(R.id.a_share_image_button_share).performClick();
        // The overlay is already visible right after the tap, before the send intent is read and
        // the user leaves.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_overlay_content_view).getVisibility());
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpg", send.getType());
        assertEquals(fileUri(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The user leaves for the send target and returns. That return brings the second
        // interstitial and hides the overlay again.
        leaveAndComeBack(controller);
        assertEquals(ads + 2, interstitialsShown());
        assertEquals(View.GONE, screen.findViewById(R.id.share_overlay_content_view).getVisibility());
        // Exactly these two labels, in click order: opening the screen logs nothing under the
        // share category, and coming back from sharing adds no label.
        assertEquals(Arrays.asList("Save_Locally", "Show_Popup"), eventLabels(HGA.CATEG_SHARE));

        screen.findViewById(R.id.a_share_image_button_home).performClick();
        Intent home = nextStarted();
        assertEquals(AImageChooser.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSocialPanelSendsThePictureAndSkipsTheNextInterstitial() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(facebook, filter);

        ActivityController<AShareImage> controller = open();
        AShareImage screen = controller.get();
        View panel = screen.findViewById(R.id.social_share_overlay_main_container);
        // The panel is already showing once the screen has opened, before any click.
        assertEquals(View.VISIBLE, panel.getVisibility());
        int ads = interstitialsShown();

        // With activity checking on, Robolectric throws ActivityNotFoundException for a start that
        // no registered activity resolves. This makes the Google+ tap below fail while the
        // registered Facebook one goes through.
        shadowOf(app).checkActivities(true);
        screen.findViewById(R.id.social_share_overlay_fb).performClick();
        // A social tap hides the panel, which is why each later target is tapped on a newly opened
        // screen.
        assertEquals(View.GONE, panel.getVisibility());
        Intent fb = nextStarted();
        assertEquals("com.facebook.katana", fb.getPackage());
        assertEquals(fileUri(AShareImage.CURRENTLY_CREATED_IMAGE_PATH), fb.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(app.getString(R.string.share_short_text), fb.getStringExtra(Intent.EXTRA_TEXT));
        leaveAndComeBack(controller);
        // Unlike the plain share button, coming back from a social share adds no interstitial.
        assertEquals(ads, interstitialsShown());

        open().get().findViewById(R.id.social_share_overlay_googleplus).performClick();
        // Google+ has no handler, so nothing is recorded as started and the screen answers with a
        // toast instead.
        assertNull(nextStarted());
        assertEquals(app.getString(R.string.toast_no_application_found_for_action), ShadowToast.getTextOfLatestToast());
        // Checking is switched off so the Twitter, SMS and mail intents are recorded even though
        // nothing here handles them.
        shadowOf(app).checkActivities(false);

        String text = app.getString(R.string.share_short_text);
        String link = app.getString(R.string.share_link_app);
        open().get().findViewById(R.id.social_share_overlay_twitter).performClick();
        // Twitter goes through a web intent URL with the text and link URI-encoded; a space, for
        // example, becomes %20.
        assertEquals("https://twitter.com/intent/tweet?text=" + Uri.encode(text) + "&url=" + Uri.encode(link), nextStarted().getDataString());

        open().get().findViewById(R.id.social_share_overlay_messages).performClick();
        Intent sms = nextStarted();
        // The SMS body is the short text and the app link joined by one space, and the picture
        // goes along as a stream.
        assertEquals(text + " " + link, sms.getStringExtra("sms_body"));
        assertEquals(fileUri(AShareImage.CURRENTLY_CREATED_IMAGE_PATH), sms.getParcelableExtra(Intent.EXTRA_STREAM));

        open().get().findViewById(R.id.social_share_overlay_mail).performClick();
        Intent mail = nextStarted();
        assertEquals(text + " Photo Fun", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Photo Fun", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // There is one label per tapped target, in tap order, including Google+, whose start
        // failed.
        assertEquals(Arrays.asList("Facebook", "Google+", "Twitter", "SMS", "Email"), eventLabels(HGA.CATEG_SHARE));
    }

    @Test
    public void backOrATapOutsideHidesThePanelBeforeBackLeaves() {
        AShareImage screen = open().get();
        View panel = screen.findViewById(R.id.social_share_overlay_main_container);
        // A tap on the panel's own container, outside its buttons, hides it.
        panel.performClick();
        assertEquals(View.GONE, panel.getVisibility());

        screen = open().get();
        panel = screen.findViewById(R.id.social_share_overlay_main_container);
        // The first back only hides the panel and the screen stays. Only the second back, with the
        // panel already hidden, finishes it.
        screen.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeWrittenIsNeitherCalledSavedNorShared() throws Exception {
        // The write fails: folders stand where the picture's file would go for the next minute.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        long now = Calendar.getInstance().getTimeInMillis();
        // Directories for every second from two seconds before to 60 seconds after now (63 names)
        // cover the moment the screen builds its file name, whichever second in that window it
        // falls on.
        for (int s = -2; s <= 60; s++) {
            // Each %< reuses the same time argument, so every field comes from one instant and
            // gives the 14-digit stamp that the saved name carries.
            new File(folder, String.format("PhotoFun_%tY%<tm%<td%<tH%<tM%<tS.jpg", now + s * 1000L)).mkdirs();
        }
        AShareImage screen = open().get();
        // A failed write leaves no path reported.
        assertNull(AShareImage.CURRENTLY_CREATED_IMAGE_PATH);

        // Save still answers, but with the not-saved toast rather than the saved one.
        screen.findViewById(R.id.a_share_image_button_save).performClick();
        assertEquals(app.getString(R.string.share_image_pic_not_saved), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.a_share_image_button_share).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void withoutAFinalPictureNothingIsWrittenAndShareGivesUp() {
        // Setting the intent before open() skips AImageAdjusting. The screen gets only a blurred
        // template ID, and no adjusting tap in this test has made a final picture.
        shareIntent = new Intent(app, AShareImage.class)
                .putExtra(AShareImage.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, R.drawable.template_1_blurred);
        AShareImage screen = open().get();
        assertNull(AShareImage.CURRENTLY_CREATED_IMAGE_PATH);
        File[] pictures = pictures();
        // listFiles gives null when the Pictures folder does not exist, so both null and an empty
        // array mean nothing was written.
        assertTrue(pictures == null || pictures.length == 0);

        screen.findViewById(R.id.a_share_image_button_share).performClick();
        // The overlay is not even shown: share gives up before the overlay step seen in
        // showsSavesAndSharesTheFinalPicture.
        assertEquals(View.GONE, screen.findViewById(R.id.share_overlay_content_view).getVisibility());
        assertNull(nextStarted());
    }
}
