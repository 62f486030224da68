/*
 * Shows a camera preview in a card kept at a 320:427 aspect, over a blurred template background
 * and a half-transparent decor overlay, then passes the accepted photo to the image-adjusting
 * screen. Taking a picture or switching camera disables both footer buttons, and the main-thread
 * event handlers enable them again when the camera fragment allows it. On confirmation,
 * completeRequest runs GetPhotoAsync, which rotates and mirrors the bitmap, writes it as JPEG to
 * the launching intent's EXTRA_OUTPUT path and starts AImageAdjusting. onCreate must look up the
 * views before setDimensions or any listener touches them.
 */
package com.seltadex.photofun.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.seltadex.photofun.R;
import com.seltadex.photofun.cwac.cam2.CameraActivity;
import com.seltadex.photofun.cwac.cam2.CameraEngine;
import com.seltadex.photofun.cwac.cam2.ConfirmationFragment;
import com.seltadex.photofun.cwac.cam2.Facing;
import com.seltadex.photofun.cwac.cam2.ImageContext;
import com.seltadex.photofun.utils.Dimensions;
import com.seltadex.photofun.utils.UScreen;
import com.seltadex.photofun.utils.UViews;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ACameraPreviewCWAC extends CameraActivity
{
	/**
	 * These keys are read from the incoming intent and also used when forwarding the template ids
	 * to AImageAdjusting.
	 */
	public static final String BUNDLE_IMAGE_TEMPLATE_RES_ID = "image_template_res_id";
	public static final String BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID = "image_template_blurred_res_id";
	private View card;
	private ImageView image_mask = null;
	private Bitmap mBMP = null;
	private Bitmap m_PhotoBMP = null;
	private int mImageTemplateResId = 0;
	private int mImageTemplateBlurredResId = 0;
	/**
	 * Taken from MediaStore.EXTRA_OUTPUT in onCreate; the saved JPEG is written to this path.
	 */
	private Uri mImageUriFromCamera = null;
	private View take_pic_btn;
	private View switch_cam_btn ;
	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CameraEngine.PictureTakenEvent event)
	{
		super.onEventMainThread(event);
		System.out.println("ACameraPreviewCWAC.onEventMainThread.PictureTakenEvent");
		// If canEnableSwitchBtn is false, the buttons stay disabled after a capture.
		if(cameraFrag != null && switch_cam_btn != null && cameraFrag.canEnableSwitchBtn())
		{
			take_pic_btn.setEnabled(true);
			switch_cam_btn.setEnabled(true);
		}
	}
	/**
	 * Copies the enabled state of a posted button onto both footer buttons, so a disabled button
	 * event disables both.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(FloatingActionButton btn)
	{
		if(btn != null && cameraFrag != null && switch_cam_btn != null && cameraFrag.canEnableSwitchBtn())
		{
			boolean b = btn.isEnabled();
			System.out.println("ACameraPreviewCWAC.onEventMainThread.FloatingActionButton ::" + b);
			take_pic_btn.setEnabled(b);
			switch_cam_btn.setEnabled(b);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_camera_preview);
		take_pic_btn = findViewById(R.id.a_camera_preview_button_take_pic);
		switch_cam_btn = findViewById(R.id.a_camera_preview_button_switch_camera);
		// The extras default to 0 when missing, and 0 is then passed to setImageResource.
		mImageTemplateResId = this.getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_RES_ID, 0);
		mImageTemplateBlurredResId = this.getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0);
		mImageUriFromCamera = this.getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		card = findViewById(R.id.a_share_image_card);
		image_mask = (ImageView)findViewById(R.id.a_camera_image_mask);
		take_pic_btn.setOnClickListener(mFooterTakePictureClickListener);
		findViewById(R.id.a_camera_preview_button_back).setOnClickListener(mFooterBackClickListener);
		findViewById(R.id.a_camera_preview_button_switch_camera).setOnClickListener(mFooterSwitchCameraClickListener);
		((ImageView)findViewById(R.id.a_camera_preview_bckgnd)).setImageResource(mImageTemplateBlurredResId);
		mBMP = BitmapFactory.decodeResource(getResources(), AMain.DECOR_RES_ID);
		image_mask.setImageBitmap(mBMP);
		// 127 out of 255 makes the decor overlay about half transparent.
		image_mask.setAlpha(127);

		// Depends on footerH and bannerH, so it is repeated in onBannerHeightChanged.
		setDimensions();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Enables again any button left disabled by a capture or switch that had not finished when
		// the activity paused.
		take_pic_btn.setEnabled(true);
		switch_cam_btn.setEnabled(true);
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the references to both bitmaps and the overlay view once the activity is gone.
		UViews.setBackgroundDrawable(image_mask,null);
		image_mask = null;
		mBMP = null;
		m_PhotoBMP = null;
	}
	@Override
	protected int getFragContainer()
	{
		// init adds the confirmation fragment to this container.
		return R.id.a_camera_preview_camera_content;
	}


	@Override
	protected void init()
	{
		super.init();
		// Reuses a fragment found by its tag, as after recreation, instead of adding a second one.
		confirmFrag =
				(ConfirmationFragment)getFragmentManager().findFragmentByTag(TAG_CONFIRM);
		Uri output = super.getOutputUri();

		// A thumbnail is needed only when the caller gave no output URI.
		needsThumbnail = (output == null);

		if (confirmFrag == null)
		{
			confirmFrag = ConfirmationFragment.newInstance();
			getFragmentManager().beginTransaction()
							.add(getFragContainer(), confirmFrag, TAG_CONFIRM)
							.commit();

		}
		// Only when neither fragment is visible does it hide the confirmation and show the camera.
		if (!cameraFrag.isVisible() && !confirmFrag.isVisible())
			getFragmentManager().beginTransaction()
							.hide(confirmFrag)
							.show(cameraFrag)
							.commit();
	}
	@Override
	public void completeRequest(ImageContext imageContext, boolean isOK)
	{
		// A rejected photo ends the activity with RESULT_CANCELED; an accepted one stays open
		// while the background task saves it.
		if (!isOK)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else
		{
			new GetPhotoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageContext);
		}
	}
	@Override
	public boolean hasBanner()
	{
		return true;
	}
	@Override
	public void onBannerHeightChanged(int newHeight)
	{
		super.onBannerHeightChanged(newHeight);
		setDimensions();
	}
	/**
	 * Fits the card inside the screen minus margins, footer and banner. Example: a 1080x1920
	 * screen, 48 px margin, 200 px footer, 150 px banner gives an area of 984x1474, ratio 0.668;
	 * 320/427 is 0.749, which is larger, so width bounds it: 984 wide and 984/0.749, about 1313,
	 * high.
	 */
	private void setDimensions()
	{
		int screenW = UScreen.getScreenWidth(this);
		int screenH = UScreen.getScreenHeight(this);
		int margin = getResources().getDimensionPixelSize(R.dimen.app_spacing_x3);
		int sclrW = screenW - (margin * 2);
		int sclrH = screenH - (margin * 2 + footerH + bannerH);
		int dimW = 320;
		int dimH = 427;
		float sclrRatio = (float) sclrW / (float)sclrH;
		float dimRatio = (float) dimW / (float)dimH;
		int finalW;
		int finalH;
		// A target wider than the area is limited by width, otherwise by height, so both sides
		// always fit.
		if(dimRatio >= sclrRatio)
		{
			finalW = sclrW;
			finalH = (int)((float)finalW / dimRatio);
		}
		else
		{
			finalH = sclrH;
			finalW = (int)((float)finalH * dimRatio);
		}

		UViews.setDimensions(card, new Dimensions().width(finalW).height(finalH));
		// The card is shown only after it has its size.
		card.setVisibility(View.VISIBLE);

	}

	private class GetPhotoAsync extends AsyncTask<ImageContext, Void, Void>
	{
		@Override
		protected Void doInBackground(ImageContext... data)
		{
			try
			{
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inDither = true;
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				m_PhotoBMP = data[0].getBitmap(true);

				Matrix matrix = new Matrix();
				// Orientation is read from the file at the output URI, not from the bitmap. If no
				// such path exists, the exception is caught below, no next screen is opened and the
				// user is told.
				ExifInterface exif = new ExifInterface(getOutputUri().getPath());
				int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

				// Other orientation values, including undefined, leave the matrix unchanged.
				switch (orientation)
				{
					case ExifInterface.ORIENTATION_ROTATE_90:
						System.out.println("ROTATE BMP 90");
						matrix.preRotate(90);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:
						System.out.println("ROTATE BMP 180");
						matrix.preRotate(180);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:
						System.out.println("ROTATE BMP 270");
						matrix.preRotate(270);
						break;
				}

				// mirror the front camera shot
				if(cameraFrag != null && cameraFrag.getFacing() != null && cameraFrag.getFacing() == Facing.FRONT)
				{
					// Applied after the rotation, so the flip is horizontal in the upright image.
					matrix.postScale(-1, 1);
				}

				// Applies the rotation and flip; for 90 or 270 degrees width and height swap.
				m_PhotoBMP = Bitmap.createBitmap(m_PhotoBMP, 0, 0, m_PhotoBMP.getWidth(), m_PhotoBMP.getHeight(), matrix, false);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				// Quality 40 keeps the saved file small. The JPEG is written to the caller's
				// EXTRA_OUTPUT path, replacing what is there, and that same URI is passed on as
				// BUNDLE_URI.
				m_PhotoBMP.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
				File f = new File(mImageUriFromCamera.getPath());
				// Does nothing if the file exists; the stream below truncates it before writing.
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				try
				{
					fo.write(bytes.toByteArray());
				}
				finally
				{
					// Closes the stream even when the write throws.
					fo.close();
				}
				Intent i = new Intent(ACameraPreviewCWAC.this, AImageAdjusting.class);
				// If AImageAdjusting is already in the task, the activities above it are cleared
				// and that instance gets the new intent.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, mImageTemplateBlurredResId);
				i.putExtra(BUNDLE_IMAGE_TEMPLATE_RES_ID, mImageTemplateResId);
				i.putExtra(AImageAdjusting.BUNDLE_URI, mImageUriFromCamera);

				startActivity(i);
			}
			catch (Throwable e)
			{
				// Catching Throwable also covers errors such as OutOfMemoryError from large
				// bitmaps.
				Log.v(getLocalClassName(), "CameraPreview-GetPhoto-doInBackground", e);
				// The confirmation stays, to accept again or cancel; the user is told.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// The toast is posted to the UI thread because this runs on a background
						// thread.
						Toast.makeText(ACameraPreviewCWAC.this, R.string.camera_picture_not_saved, Toast.LENGTH_LONG).show();
					}
				});
			}
			return null;
		}
	}

	private View.OnClickListener mFooterBackClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The footer back button acts the same as the system back key.
			onBackPressed();
		}
	};

	private View.OnClickListener mFooterSwitchCameraClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(cameraFrag != null)
				cameraFrag.switchCamera();
			// Both buttons stay disabled until an event handler above or onPause enables them
			// again.
			take_pic_btn.setEnabled(false);
			switch_cam_btn.setEnabled(false);

		}
	};

	private View.OnClickListener mFooterTakePictureClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if(cameraFrag != null)
				cameraFrag.takePhoto();

			// The buttons are disabled even when there is no camera fragment.
			take_pic_btn.setEnabled(false);
			switch_cam_btn.setEnabled(false);
		}
	};
}
