/*
 * Tests the chooser reached from the main screen's start button. One test picks a template and
 * starts the camera screen. Another goes through a gallery pick answered by a local media
 * provider, and a third checks that the pack template stays locked until a purchase through the
 * test store completes. Template choices go into the main screen's static decor resource, and
 * later intents carry the chosen template and its blurred twin as IDs.
 */
package com.seltadex.photofun.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.seltadex.photofun.AppTestBase;
import com.seltadex.photofun.R;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.ui.activities.ACameraPreviewCWAC;
import com.seltadex.photofun.ui.activities.AImageAdjusting;
import com.seltadex.photofun.ui.activities.AImageChooser;
import com.seltadex.photofun.ui.activities.AMain;
import com.seltadex.photofun.utils.UFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class ImageChooserTest extends AppTestBase {

    /** The gallery's media provider: every image has the path /sdcard/DCIM/photo.jpg. */
    public static class GalleryProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"/sdcard/DCIM/photo.jpg"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Starts the main screen, clicks start, then builds the chooser from the intent that click
     * queued; each call uses a new main screen.
     */
    private AImageChooser openChooser() throws Exception {
        AMain main = startApp().get();
        main.findViewById(R.id.a_main_start_button).performClick();
        AImageChooser chooser = Robolectric.buildActivity(AImageChooser.class, nextStarted()).setup().get();
        idle();
        return chooser;
    }

    @Test
    public void pickATemplateThenTheCamera() throws Exception {
        AImageChooser chooser = openChooser();
        // The pack lock shows from the start, before any purchase.
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.a_image_chooser_pack_lock).getVisibility());
        assertEquals("Camera", ((android.widget.Button) chooser.findViewById(R.id.a_image_chooser_camera_btn)).getText().toString());

        chooser.findViewById(R.id.a_image_chooser_template_2).performClick();
        // Clicking a template writes its drawable into the static decor field and marks that view
        // as activated.
        assertEquals(R.drawable.template_2, AMain.DECOR_RES_ID);
        assertTrue(chooser.findViewById(R.id.a_image_chooser_template_2).isActivated());

        chooser.findViewById(R.id.a_image_chooser_camera_btn).performClick();
        Intent camera = nextStarted();
        assertEquals(ACameraPreviewCWAC.class.getName(), camera.getComponent().getClassName());
        // A file Uri inside the folder that UFile.getStorage gives for the chooser, sent with
        // template 2 and its blurred twin.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("file", output.getScheme());
        assertEquals(UFile.getStorage(chooser), new File(output.getPath()).getParentFile());
        assertEquals(R.drawable.template_2, camera.getIntExtra(ACameraPreviewCWAC.BUNDLE_IMAGE_TEMPLATE_RES_ID, 0));
        assertEquals(R.drawable.template_2_blurred, camera.getIntExtra(ACameraPreviewCWAC.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0));
    }

    @Test
    public void galleryPickOpensAdjustingWithThePath() throws Exception {
        // Must exist before the chooser opens, so the chooser's query reaches it.
        Robolectric.buildContentProvider(GalleryProvider.class).create("media");
        AImageChooser chooser = openChooser();

        chooser.findViewById(R.id.a_image_chooser_gallery_btn).performClick();
        // The pick is read from the for-result list. The same intent is also taken from the plain
        // started list, which empties that list so later checks see only new starts.
        ShadowActivity.IntentForResult pick = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        assertEquals(pick.intent, nextStarted());

        // A cancelled pick starts nothing.
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());

        chooser.findViewById(R.id.a_image_chooser_gallery_btn).performClick();
        pick = shadowOf(chooser).getNextStartedActivityForResult();
        // Takes the second pick off the started list.
        nextStarted();
        shadowOf(chooser).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        Intent adjusting = nextStarted();
        assertEquals(AImageAdjusting.class.getName(), adjusting.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/photo.jpg", adjusting.getStringExtra(AImageAdjusting.BUNDLE_PATH));
        // Template 1, as no template was clicked in this test.
        assertEquals(R.drawable.template_1, adjusting.getIntExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_RES_ID, 0));
        assertEquals(R.drawable.template_1_blurred, adjusting.getIntExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0));
    }

    @Test
    public void thePackTemplateIsLockedUntilThePackIsBought() throws Exception {
        AImageChooser chooser = openChooser();
        View pack = chooser.findViewById(R.id.a_image_chooser_template_pack);

        // With no purchase set up in the store, clicking the pack changes nothing: the pack is not
        // owned, template 1 is kept and the lock still shows.
        pack.performClick();
        idle();
        assertFalse(CSkus.PACK.isOwned());
        assertEquals(R.drawable.template_1, AMain.DECOR_RES_ID);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.a_image_chooser_pack_lock).getVisibility());

        // With a purchase set up, the click starts a purchase through an IntentSender. Sending it
        // and passing its result back marks the pack as bought and hides the lock.
        store.setPurchase(CSkus.PACK.sku, "pack-token");
        pack.performClick();
        idle();
        ShadowActivity.IntentSenderRequest purchase = shadowOf(chooser).getLastIntentSenderRequest();
        purchase.send();
        shadowOf(chooser).callOnActivityResult(purchase.requestCode, Activity.RESULT_OK, nextStarted());
        assertEquals(View.GONE, chooser.findViewById(R.id.a_image_chooser_pack_lock).getVisibility());

        // Only now does a click select the pack template.
        pack.performClick();
        assertEquals(R.drawable.template_pack, AMain.DECOR_RES_ID);
    }
}
