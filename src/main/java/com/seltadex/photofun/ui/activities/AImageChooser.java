/*
 * Lets the user pick one of the TEMPLATES, then a photo source. The camera button opens
 * ACameraPreviewCWAC with a new file in UFile storage as EXTRA_OUTPUT. For the gallery button, the
 * picked image's file path is looked up and passed to AImageAdjusting. Both intents carry the
 * selected template and blurred-background resource ids. Tapping the pack template while the pack
 * is locked starts a purchase instead of selecting it, and a finished purchase refreshes the lock
 * overlay.
 */
package com.seltadex.photofun.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.seltadex.photofun.R;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.gpstore.HGPStore;
import com.seltadex.photofun.ui.activities.bases.ABase;
import com.seltadex.photofun.utils.UFile;

import java.io.File;

/**
 * Template chooser: pick a template, then take a photo with the camera or pick one in the gallery.
 * The template of the extra pack stays locked until the pack is bought.
 */
public class AImageChooser extends ABase implements View.OnClickListener {
    /**
     * Matched in onActivityResult to tell the gallery pick from other results.
     */
    private static final int REQ_CODE_GALLERY = 2;

    /** Template view id, template res id, blurred background res id. */
    private static final int[][] TEMPLATES = {
            {R.id.a_image_chooser_template_1, R.drawable.template_1, R.drawable.template_1_blurred},
            {R.id.a_image_chooser_template_2, R.drawable.template_2, R.drawable.template_2_blurred},
            {R.id.a_image_chooser_template_pack, R.drawable.template_pack, R.drawable.template_pack_blurred},
    };
    /**
     * Must equal the row of the pack template in TEMPLATES, here the third row, index 2.
     */
    private static final int PACK_TEMPLATE = 2;

    /**
     * Set only by selectTemplate and read by withTemplate, which passes the current choice to the
     * next screen.
     */
    private int mImageTemplateResId;
    private int mImageTemplateBlurredResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_image_chooser);

        for (int[] template : TEMPLATES) {
            findViewById(template[0]).setOnClickListener(this);
        }
        findViewById(R.id.a_image_chooser_camera_btn).setOnClickListener(this);
        findViewById(R.id.a_image_chooser_gallery_btn).setOnClickListener(this);

        // Selects the first template at start, so withTemplate has ids even when the user taps no
        // template.
        selectTemplate(0);
        updatePackLock();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.a_image_chooser_camera_btn) {
            // The millisecond timestamp gives each capture its own file name.
            File photo = new File(UFile.getStorage(this), "photo_" + System.currentTimeMillis() + ".jpg");
            startActivity(withTemplate(new Intent(this, ACameraPreviewCWAC.class))
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
        } else if (id == R.id.a_image_chooser_gallery_btn) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_CODE_GALLERY);
        } else if (id == TEMPLATES[PACK_TEMPLATE][0] && !HGPStore.isPackUnlocked()) {
            startPackBuyProcess();
        } else {
            for (int i = 0; i < TEMPLATES.length; i++) {
                if (TEMPLATES[i][0] == id) {
                    selectTemplate(i);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a data Uri open nothing.
        if (requestCode == REQ_CODE_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), projection, null, null, null);
            if (cursor != null) {
                // Reads the DATA column, the file path; an empty cursor gives null and nothing
                // opens.
                String path = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
                cursor.close();
                if (path != null) {
                    startActivity(withTemplate(new Intent(this, AImageAdjusting.class))
                            .putExtra(AImageAdjusting.BUNDLE_PATH, path));
                }
            }
        }
    }

    @Override
    public void onPurchaseFinished(CSkus purchased, Bundle data, boolean success) {
        super.onPurchaseFinished(purchased, data, success);
        // Refreshes the lock after each purchase result, so the overlay disappears once the pack
        // is unlocked.
        updatePackLock();
    }

    private void selectTemplate(int index) {
        mImageTemplateResId = TEMPLATES[index][1];
        mImageTemplateBlurredResId = TEMPLATES[index][2];
        // Also stores the choice in AMain's static DECOR_RES_ID, which is shared with other
        // screens.
        AMain.DECOR_RES_ID = mImageTemplateResId;
        for (int i = 0; i < TEMPLATES.length; i++) {
            // Only the chosen template's view is left activated.
            findViewById(TEMPLATES[i][0]).setActivated(i == index);
        }
    }

    private void updatePackLock() {
        findViewById(R.id.a_image_chooser_pack_lock).setVisibility(HGPStore.isPackUnlocked() ? View.GONE : View.VISIBLE);
    }

    private Intent withTemplate(Intent intent) {
        return intent.putExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_RES_ID, mImageTemplateResId)
                .putExtra(AImageAdjusting.BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, mImageTemplateBlurredResId);
    }
}
