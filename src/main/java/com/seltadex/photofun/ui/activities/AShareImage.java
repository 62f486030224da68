package com.seltadex.photofun.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.analytics.HGA;
import com.seltadex.photofun.social.helpers.HSocial;
import com.seltadex.photofun.ui.activities.bases.ABase;
import com.seltadex.photofun.utils.Dimensions;
import com.seltadex.photofun.utils.UDebug;
import com.seltadex.photofun.utils.UScreen;
import com.seltadex.photofun.utils.UViews;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Formatter;

/**
 * Shows the finished bitmap from AImageAdjusting, writes it once as a JPEG to the public Pictures
 * directory and offers home, save and share actions.
 */
public class AShareImage extends ABase implements View.OnClickListener {
	private HSocial						mSocial;
	private int 						mImageTemplateBlurredResId = 0;
	/**
	 * Set by createExternalStoragePublicPicture and read by the save and share listeners. It stays
	 * null when there is no final bitmap, and goes back to null when the write fails; a share tap
	 * then throws inside the try, which hides the overlay again.
	 */
	public static File 					CURRENTLY_CREATED_IMAGE_PATH = null;
	
	public static final String 			BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID = "image_template_blurred_res_id";
	
    private ImageView 					screenshot;
    private View 						share_overlay, card;
	
    /**
     * Set after the send intent starts, so the next onResume knows the user is coming back from
     * the chooser and shows an interstitial once.
     */
    public boolean mClickedOnIntentChooserShare = false;


    /*********************************************
     * ABase implementation
     *********************************************/
	@Override
	public boolean hasBanner() {
		return true;
	}

	@Override
	public void onBannerHeightChanged(int height) {
		super.onBannerHeightChanged(height);
		// The card size depends on bannerH, so it has to be recomputed whenever the banner height
		// changes.
		setImageDimensions();
	}
	
	
    /*********************************************
     * Create | Destroy
     *********************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FacebookSdk.sdkInitialize(this);
		
		setContentView(R.layout.a_share_image);
		
		getSocial().onCreate(this, savedInstanceState);
        
		// A default of 0 means no background drawable is applied to the blurred background view.
		mImageTemplateBlurredResId = getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0);
        
        mClickedOnIntentChooserShare = false;
        
        init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		getSocial().onStart();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
		
		getSocial().onResume();
		
		// Reset after use so that later resumes, for example from the home screen, do not show
		// another ad.
		if (mClickedOnIntentChooserShare) {
			HAds.instance().forceShowInterstitialImmediately();
			mClickedOnIntentChooserShare = false;
		}
		
		// Make sure the overlay (intent chooser) is hidden
		setShareOverlayVisibility(false);
    }

    @Override
    protected void onPause() {
		super.onPause();
		
		getSocial().onPause();
    }
	
	@Override
	protected void onStop() {
		super.onStop();
		
		getSocial().onStop();
	}
	
    @Override
    public void onBackPressed() {
        if (!getSocial().onBackPressed()) {
        	super.onBackPressed();
        }
    }
	

	/*********************************************
	 * Utils
	 *********************************************/
    private static File getLocallyStoredImage(final Context context) {
        // mkdirs is called after the File object is built; the write in
        // createExternalStoragePublicPicture depends on the directory existing by then.
        File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File photo = new File(storagePath, createFileName(context) + ".jpg");
        storagePath.mkdirs();
        return photo;
    }

    private static String createFileName(final Context context) {
        // Spaces are removed from the app name, so "Photo Fun" becomes the prefix "PhotoFun_".
        String returnValue = new String(context.getString(R.string.app_name) + "_").replace(" ", "");

        // Append date and time
        Formatter date = new Formatter();
        // One Calendar instance gives every field, so they all come from the same moment. The
        // result is yyyyMMddHHmmss, e.g. 20xx0315093007. Two saves in the same second produce the
        // same name and overwrite.
        Calendar now = Calendar.getInstance();
        date.format("%tY", now);
        date.format("%tm", now);
        date.format("%td", now);
        date.format("%tH", now);
        date.format("%tM", now);
        date.format("%tS", now);

        returnValue += date.toString();

        date.close();

        return returnValue;
    }
	

	/*********************************************
	 * Click listener
	 *********************************************/
	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
			case R.id.a_share_image_button_home:
				i = new Intent(this, AImageChooser.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
				break;
				
			case R.id.a_share_image_button_save:
				HGA.setEvent(this, HGA.CATEG_SHARE, "Click", "Save_Locally");
				
				// Nothing is written here; the file was already stored in init, and this only
				// tells whether it was.
				Toast.makeText(this, getString(CURRENTLY_CREATED_IMAGE_PATH != null ? R.string.share_image_pic_saved : R.string.share_image_pic_not_saved), Toast.LENGTH_SHORT).show();
				
				HAds.instance().forceShowInterstitialImmediately();
				break;
		}
	}
	
	
	private final View.OnClickListener mShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HGA.setEvent(AShareImage.this, HGA.CATEG_SHARE, "Click", "Show_Popup");
			
			// The overlay is shown before the intent starts, and onResume always hides it again.
			AShareImage.this.setShareOverlayVisibility(true);
		    
		    try {
		    	Uri bmpUri = Uri.parse("file://" + CURRENTLY_CREATED_IMAGE_PATH.getAbsolutePath());
		    	
				final Intent shareIntent = new android.content.Intent(android.content.Intent.ACTION_SEND);
			    // FLAG_ACTIVITY_NEW_TASK sends the share target into its own task instead of this
			    // activity's stack.
			    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
			    shareIntent.setType("image/jpg");
			    startActivity(shareIntent);
			    
			    mClickedOnIntentChooserShare = true;
		    }
		    catch (Exception e) {
		    	UDebug.printExceptionStackTrace(e);
		    	
		    	AShareImage.this.setShareOverlayVisibility(false);
		    }
		}
	};
    

    /*********************************************
     * Init
     *********************************************/
    private void init() {
    	screenshot = (ImageView) findViewById(R.id.a_share_image_screenshot);
    	card = findViewById(R.id.a_share_image_card);
    	share_overlay = findViewById(R.id.share_overlay_content_view);
    	
        findViewById(R.id.a_share_image_button_home).setOnClickListener(this);
        findViewById(R.id.a_share_image_button_save).setOnClickListener(this);
        findViewById(R.id.a_share_image_button_share).setOnClickListener(mShareClickListener);
        
        ((ImageView) findViewById(R.id.a_share_image_bckgnd)).setImageResource(mImageTemplateBlurredResId);
        screenshot.setImageBitmap(AImageAdjusting.m_BitmapFinal);
        
        setImageDimensions();
        
        // Only a non-null final bitmap is encoded, at JPEG quality 80, and written to disk. Each
        // call to onCreate writes a new file.
        if (AImageAdjusting.m_BitmapFinal != null) {
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            AImageAdjusting.m_BitmapFinal.compress(Bitmap.CompressFormat.JPEG, 80, bos); 
            byte[] bitmapData = bos.toByteArray();

            createExternalStoragePublicPicture(bitmapData);
        }
    }
    
    private void createExternalStoragePublicPicture(byte[] byte_array) {
        // Create a path where we will place our picture in the user's
        // public pictures directory.
    	File picture = getLocallyStoredImage(this);
    	
    	// The path is published before the write, and taken back if the write fails.
    	CURRENTLY_CREATED_IMAGE_PATH = picture;

        try {            
            OutputStream os = new FileOutputStream(picture);
            try {
                os.write(byte_array);
            } finally {
                os.close();
            }

            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            MediaScannerConnection.scanFile(this, new String[] { picture.toString() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.v("MyDebug", "Scanned " + path + ":");
                    Log.v("MyDebug", "-> uri=" + uri);
                }
            });
        } catch (IOException e) {
            // Unable to create file, likely because external storage is
            // not currently mounted.
            Log.v("MyDebug", "Error writing " + picture, e);
            CURRENTLY_CREATED_IMAGE_PATH = null;
        }
    }
    

    
    /*********************************************
     * Social
     *********************************************/
    private HSocial getSocial() {
    	// Created lazily because onCreate uses it right after setContentView, when the container
    	// view can be found.
    	if (mSocial == null) {
    		mSocial = new HSocial(this, findViewById(R.id.social_share_overlay_main_container));
    	}
    	
    	return mSocial;
    }
    
    
    /*********************************************
     * Image custom dimensions
     *********************************************/
    private void setImageDimensions() {
    	// Get screen size
    	int screen_width = UScreen.getScreenWidth(this);
    	int screen_height = UScreen.getScreenHeight(this);
    	
        int spacing = getResources().getDimensionPixelSize(R.dimen.app_spacing_x3);
    	
        int card_available_width = screen_width - spacing * 2;
        // footerH and bannerH come from ABase. The height left is the screen minus twice the
        // spacing, the footer and the banner.
        int card_available_height = screen_height - (spacing * 2 + footerH + bannerH);
        
        // Get ratio
        int original_width = 320;
        // The card keeps a fixed 320:427 aspect ratio, about 0.749.
        int original_height = 427;

        float card_available_ratio = (float) card_available_width / (float) card_available_height;
        float card_image_ratio = (float) original_width / (float) original_height;
        
        int card_final_width;
        int card_final_height;
        
        //When the ratio of the image is bigger (squeezed), we adjust the card width
        if (card_image_ratio >= card_available_ratio) {
        	card_final_width = card_available_width;
        	card_final_height = (int) ((float)card_final_width / card_image_ratio);
        }
        //When the ratio of the image is smaller (elongated), we adjust the card height
        else {
        	card_final_height = card_available_height;
        	card_final_width = (int) ((float)card_final_height * card_image_ratio);
        }
        
        UViews.setDimensions(card, new Dimensions().width(card_final_width).height(card_final_height));
    	
    	// The card stays hidden until it has a computed size, which avoids showing it at the
    	// layout default.
    	card.setVisibility(View.VISIBLE);
    }
    
    private void setShareOverlayVisibility(boolean visibility) {
        if (share_overlay != null) {
            share_overlay.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }
}
