/*
 * Shows a live camera preview inside a card with a 320:427 aspect ratio, under a half-transparent
 * decor image, with buttons to take a picture, go back or switch cameras. onPostResume opens the
 * camera, choosing a back-facing one when there are several; onPause unlocks it and sets
 * mRestoring so the next open reconnects instead; onDestroy releases it. Volume and zoom keys move
 * the zoom one step at a time. A captured JPEG is decoded, turned upright, compressed again and
 * written to the caller's EXTRA_OUTPUT Uri on a background thread. AImageAdjusting then starts
 * with the template ids and that Uri, and this activity finishes.
 */
package com.seltadex.photofun.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ui.activities.bases.ABase;
import com.seltadex.photofun.utils.Dimensions;
import com.seltadex.photofun.utils.UScreen;
import com.seltadex.photofun.utils.UViews;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class ACameraPreview extends ABase implements Preview.NoCameraListener {

    /**
     * Intent extra keys for drawable resource ids; onCreate reads them and the save step passes
     * them unchanged to AImageAdjusting.
     */
    public static final String BUNDLE_IMAGE_TEMPLATE_RES_ID = "image_template_res_id";
    public static final String BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID = "image_template_blurred_res_id";

    // Main views
    private Preview preview = null;
    /**
     * Null until openCamera opens one; set back to null only before a camera switch or in
     * onDestroy.
     */
    private Camera camera = null;
    private LinearLayout progress_bar_container = null;
    private ProgressBar progress_bar = null;
    /**
     * Full-size decor image drawn over the preview.
     */
    private ImageView image_mask = null;
    private ViewGroup main_container;
    /**
     * Container resized by setDimensions to fit the card's aspect ratio.
     */
    private View card;

    // Camera Params
    private Camera.Parameters mCameraParams = null;

    // Bitmap
    private Bitmap mBMP = null;
    private Bitmap m_PhotoBMP = null; // Bitmap used for the captured picture from the camera

    // Internal counters/flags
    private int m_NumberOfCameras = -1;
    /**
     * Index of the open camera, -1 before any was opened; a camera switch moves it forward modulo
     * the camera count.
     */
    private int m_CameraInUse = -1;
    private int m_ZoomValue = 0;
    /**
     * -1 means the open camera has no zoom, which also makes onKeyDown ignore zoom keys.
     */
    private int m_ZoomMaxValue = -1;
    private boolean m_Facing = false; // False for back camera true for front camera
    /**
     * True while a smooth zoom is running; the zoom listener clears it when the zoom stops, and
     * onPause clears it too.
     */
    private boolean m_ZoomProcessing = false;
    /**
     * Set once a camera reports smooth zoom support; after that, key presses start an animated
     * zoom instead of setting the parameter directly.
     */
    private boolean m_ZoomSmooth = false;
    /**
     * Set in onPause when a camera is open, so the next openCamera reconnects to the locked camera
     * instead of opening a new one; openCamera clears it.
     */
    private boolean mRestoring = false;

    // Image template related fields
    private int mImageTemplateRes, mImageTemplateBlurredRes;
    /**
     * Where the captured JPEG is written; taken from the caller's MediaStore.EXTRA_OUTPUT extra.
     */
    private Uri mUriFromCamera = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_camera_preview);

        // A missing extra gives resource id 0.
        mImageTemplateRes = getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_RES_ID, 0);
        mImageTemplateBlurredRes = getIntent().getIntExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, 0);

        mUriFromCamera = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        main_container = (ViewGroup) findViewById(R.id.a_camera_preview_camera_content);
        card = findViewById(R.id.a_share_image_card);

        // Buttons click listeners
        findViewById(R.id.a_camera_preview_button_take_pic).setOnClickListener(mFooterTakePictureClickListener);
        findViewById(R.id.a_camera_preview_button_back).setOnClickListener(mFooterBackClickListener);
        findViewById(R.id.a_camera_preview_button_switch_camera)
                .setOnClickListener(mFooterSwitchCameraClickListener);

        ((ImageView) findViewById(R.id.a_camera_preview_bckgnd)).setImageResource(mImageTemplateBlurredRes);

        int width = UScreen.getScreenWidth(this);

        ViewGroup.LayoutParams uParams = null;
        // The decor bitmap's aspect ratio also sets the preview height below.
        mBMP = BitmapFactory.decodeResource(getResources(), AMain.DECOR_RES_ID);
        RelativeLayout.LayoutParams imParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        image_mask = new ImageView(this);
        image_mask.setLayoutParams(imParams);
        image_mask.setImageBitmap(mBMP);
        image_mask.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ImageView.setAlpha(int) takes 0–255, so 127 makes the decor about half transparent and
        // the preview shows through.
        image_mask.setAlpha(127);

        // Full-size container that centres the spinner; the spinner stays hidden until a picture
        // is taken.
        progress_bar_container = new LinearLayout(this);
        uParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progress_bar_container.setLayoutParams(uParams);
        progress_bar_container.setGravity(Gravity.CENTER);

        progress_bar = new ProgressBar(ACameraPreview.this);
        uParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progress_bar.setLayoutParams(uParams);
        progress_bar_container.addView(progress_bar);

        // Preview height keeps the decor's aspect at full screen width, e.g. a 720x960 decor gives
        // ratio 0.75, and a 1080 px screen gives Hsize 1440.
        float ratio = (float) mBMP.getWidth() / (float) mBMP.getHeight();
        int Hsize = (int) ((float) width / ratio);
        preview = new Preview(this, Hsize, width, mRestoringListener);

        // If Preview reports no camera, onNoCamera finishes this activity.
        preview.setNoCameraListener(this);
        setDimensions();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause empties the container, so the views are added again here; later children draw on
        // top, giving preview, then mask, then spinner.
        main_container.removeAllViews();
        main_container.addView(preview);
        main_container.addView(image_mask);
        main_container.addView(progress_bar_container);
        preview.setVisibility(View.INVISIBLE);
        preview.setVisibility(View.VISIBLE);
        image_mask.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after onResume has put the preview back in the container; init=true means open or
        // reconnect, not switch.
        openCamera(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // Any running smooth zoom is stopped, and not restarted, before the camera is unlocked.
            if (m_ZoomProcessing) {
                m_ZoomProcessing = false;
                camera.stopSmoothZoom();
            }
            // Unlock lets another process use the camera; openCamera later calls reconnect to lock
            // it again.
            camera.unlock();
        }
        main_container.removeAllViews();

        mRestoring = camera != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releasing frees the camera for other apps; null makes later camera != null checks skip
        // it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }

        main_container.removeAllViews();

        // Drops references to the mask, bitmaps and preview so they can be collected.
        image_mask.setBackgroundDrawable(null);
        image_mask = null;
        mBMP = null;
        m_PhotoBMP = null;
        preview = null;
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        try {
            // Only an opened camera is reconnected.
            if (camera != null) {
                camera.reconnect();
            }
        } catch (IOException e) {
            // A failed reconnect is only printed and the activity keeps going.
            e.printStackTrace();
        }

    }

    @SuppressWarnings("static-access")
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // Only handled when the camera has zoom (max is not -1) and no smooth zoom is running;
        // other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_ZOOM_IN || keyCode == KeyEvent.KEYCODE_ZOOM_OUT)
                && m_ZoomMaxValue != -1 && !m_ZoomProcessing) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_ZOOM_IN) {
                // The value stays in 0..max, e.g. with max 30 and value 30 a further up press
                // keeps 30, and 30 is still sent to the camera.
                if (m_ZoomValue < m_ZoomMaxValue) {
                    m_ZoomValue = m_ZoomValue + 1;
                }
            } else {
                if (m_ZoomValue > 0) {
                    m_ZoomValue = m_ZoomValue - 1;
                }
            }

            // On devices with smooth zoom it animates, and the keys wait until it stops; elsewhere
            // the parameters are set.
            if (m_ZoomSmooth == true && m_ZoomProcessing == false) {
                m_ZoomProcessing = true;
                camera.startSmoothZoom(m_ZoomValue);
            } else {
                // Uses the Parameters object cached in openCamera.
                mCameraParams.setZoom(m_ZoomValue);
                camera.setParameters(mCameraParams);
            }
            // Returning true consumes the key, so the volume keys do not change the volume on this
            // screen.
            result = true;
        } else
            result = super.onKeyDown(keyCode, event);

        return result;
    }

    //region OnClick Listeners
    // Footer onclick listeners
    private View.OnClickListener mFooterBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The on-screen back button acts like the system back key.
            onBackPressed();
        }
    };

    private View.OnClickListener mFooterSwitchCameraClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // init=false switches cameras; this only has an effect on API 9+ devices with more
            // than one camera.
            openCamera(false);
        }
    };

    private View.OnClickListener mFooterTakePictureClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Sets the static Preview.m_CameraReady flag before asking Preview to capture; the
            // JPEG comes back in mPictureCallback.
            Preview.m_CameraReady = true;
            preview.takePicture(mPictureCallback);
        }
    };
    //endregion

    @Override
    public boolean hasBanner() {
        return true;
    }

    @Override
    public void onBannerHeightChanged(int newHeight) {
        super.onBannerHeightChanged(newHeight);
    }

    //region IRestoring
    private Preview.IRestoring mRestoringListener = new Preview.IRestoring() {

        @Override
        public boolean restoring() {
            // Gives Preview the current mRestoring value.
            return mRestoring;
        }
    };
    //endregion

    //region NoCameraListener
    @Override
    public void onNoCamera() {
        finish();
    }
    //endregion

    @SuppressLint("NewApi")
    private void openCamera(boolean init) {
        // Set only after a successful switch; it makes Preview recreate its surface at the end.
        boolean switchCamera = false;

        // Is at least Android 2.3?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info = new Camera.CameraInfo();

            // Query the number of cameras only once
            if (m_NumberOfCameras == -1) {
                // The count is read on the first call and cached.
                m_NumberOfCameras = Camera.getNumberOfCameras();
            }

            // Devices with at least Android 2.3 that have more than 1 camera
            if (m_NumberOfCameras > 1) {
                if (init) {
                    if (!mRestoring) {
                        // Opens the first back-facing camera. If none is back-facing, camera stays
                        // null and m_CameraInUse stays unchanged.
                        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                            try {
                                Camera.getCameraInfo(i, info);
                            } catch (RuntimeException ex) {
                                Toast.makeText(ACameraPreview.this, "Camera not ready. Please try again.",
                                        Toast.LENGTH_LONG).show();
                                // Returning here skips orientation, mRestoring reset and zoom
                                // setup.
                                return;
                            }

                            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                                try {
                                    camera = Camera.open(i);
                                } catch (RuntimeException ex) {
                                    Toast.makeText(ACameraPreview.this, "Camera not ready. Please try again.",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                m_CameraInUse = i;
                                break;
                            }
                        }
                    } else {
                        try {
                            // Locks again the camera kept from before onPause.
                            camera.reconnect();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The current camera is released first so the next one can be opened.
                    if (camera != null) {
                        camera.stopPreview();
                        camera.release();
                        camera = null;
                    }

                    // E.g. with 2 cameras, index 0 becomes 1 and 1 becomes 0; -1 (none opened yet)
                    // becomes 0.
                    m_CameraInUse = (m_CameraInUse + 1) % m_NumberOfCameras;

                    Camera.getCameraInfo(m_CameraInUse, info);

                    // m_Facing later decides whether the photo is mirrored; preview.isBackCamera
                    // is set to match.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        m_Facing = true;
                        preview.isBackCamera = false;
                    } else {
                        m_Facing = false;
                        preview.isBackCamera = true;
                    }

                    try {
                        camera = Camera.open(m_CameraInUse);
                    } catch (RuntimeException ex) {
                        Toast.makeText(ACameraPreview.this, "Camera not ready. Please try again.", Toast.LENGTH_LONG)
                                .show();
                        return;
                    }
                    switchCamera = true;
                    // The new camera's preview starts here; the surface is recreated near the end
                    // of this method.
                    camera.startPreview();
                }
            }
            // Devices with at least Android 2.3 that only have 1 camera
            else if (m_NumberOfCameras == 1) {
                if (!mRestoring) {
                    Camera.getCameraInfo(0, info);
                    // m_Facing is only ever set true on this path, never reset to false.
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        m_Facing = true;
                    }
                    try {
                        camera = Camera.open(0);
                    } catch (RuntimeException ex) {
                        // One retry after a 1 second wait; a second failure is told to the user.
                        try {
                            Thread.sleep(1000);
                            camera = Camera.open(0);
                        } catch (InterruptedException ex1) {
                            // An interrupted wait leaves camera null with no message, and the
                            // method carries on.
                            ex1.printStackTrace();
                        } catch (RuntimeException ex1) {
                            Toast.makeText(ACameraPreview.this, "Camera not ready. Please try again.", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                    }
                    // Set to 0 even when the interrupted retry left camera null.
                    m_CameraInUse = 0;
                } else {
                    try {
                        camera.reconnect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Devices with less than Android 2.3 which usually have only 1 camera
        else {
            // API 8 and below: reconnect when restoring, otherwise open the default camera with
            // the same single retry.
            if (mRestoring) {
                try {
                    camera.reconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Without the camera feature nothing is opened and camera stays as it was.
                if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    try {
                        camera = Camera.open();
                    } catch (RuntimeException ex) {
                        try {
                            Thread.sleep(1000);
                            camera = Camera.open();
                        } catch (InterruptedException ex1) {
                            ex1.printStackTrace();
                        } catch (RuntimeException ex1) {
                            Toast.makeText(ACameraPreview.this, "Camera not ready. Please try again.", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                    }
                }
            }
        }

        // Orientation and hand-over to Preview happen only for a newly opened camera; a
        // reconnected one keeps its earlier setup.
        if (!mRestoring) {
            if (camera != null) {
                boolean angleSet = false;
                try {
                    // Rotates the preview 90 degrees for portrait; angleSet records whether this
                    // call returned.
                    camera.setDisplayOrientation(90);
                    angleSet = true;
                    camera.getParameters().set("orientation", "portrait");
                } catch (Exception ex) {// Fall back to the parameters if
                    // setDisplayOrientation fails
                    if (angleSet == false) {
                        // The "rotation" fallback runs only when setDisplayOrientation itself
                        // threw.
                        camera.getParameters().set("rotation", 90);
                        camera.getParameters().set("orientation", "portrait");
                    }
                }
                preview.SetCamera(camera);
            }
        }

        if (switchCamera == true) {
            // After a switch the preview surface is rebuilt for the new camera.
            preview.SurfaceReCreated();
        }

        // Cleared on every path that reaches here, so the next open call opens rather than
        // reconnects unless onPause sets it again.
        mRestoring = false;

        // Zoom setup runs for both newly opened and reconnected cameras.
        if (camera != null
                && (camera.getParameters().isZoomSupported() == true || camera.getParameters().isSmoothZoomSupported() == true)) {
            if (camera.getParameters().isSmoothZoomSupported() == true) {
                m_ZoomSmooth = true;
                camera.setZoomChangeListener(new Camera.OnZoomChangeListener() {

                    @Override
                    public void onZoomChange(int zoomValue, boolean stopped, Camera camera2) {
                        // When a smooth zoom stops short of the latest requested level, it
                        // restarts toward that level, unless onPause stopped it.
                        if (stopped == true && zoomValue != m_ZoomValue && m_ZoomProcessing)
                            camera.startSmoothZoom(m_ZoomValue);
                        else if (stopped == true)
                            m_ZoomProcessing = false;
                    }
                });
            }
            // Cached parameters are what onKeyDown changes and sends back.
            mCameraParams = camera.getParameters();
            m_ZoomMaxValue = mCameraParams.getMaxZoom();
        } else {
            // Also reached when camera is null, which turns off zoom keys.
            m_ZoomMaxValue = -1;
        }
        // The tracked zoom restarts at 0 after every open, reconnect or switch.
        m_ZoomValue = 0;
    }

    /**
     * Photo Taken from camera <p>
     */
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            try {
                // The spinner shows while decoding and saving run on the background task.
                progress_bar.setVisibility(View.VISIBLE);
                new GetPhotoAsync().execute(data);
            } catch (Throwable ex) {
                // A failure here is only logged; the spinner stays visible.
                Log.v("MyDebug", "CameraPreview-mPictureCallback-onPictureTaken", ex);
            }
        }
    };

    /**
     * Process the taken picture in a separate thread <p>
     */
    private class GetPhotoAsync extends AsyncTask<byte[], Void, Void> {

        @Override
        protected Void doInBackground(byte[]... data) {
            try {
                // RGB_565 uses 2 bytes per pixel instead of 4, and dithering smooths the reduced
                // colour depth.
                BitmapFactory.Options opt = new BitmapFactory.Options();

                opt.inDither = true;
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                m_PhotoBMP = BitmapFactory.decodeByteArray(data[0], 0, data[0].length, opt);
                int dimX = m_PhotoBMP.getWidth();
                int dimY = m_PhotoBMP.getHeight();
                // If dimX is bigger than dimY we assume that the picture is
                // taken in landscape
                // and rotate the captured image
                if (dimX > dimY) {
                    Bitmap mtxBmp;
                    Matrix mtx = new Matrix();
                    if (m_Facing == true) {
                        // Front-camera shots are mirrored horizontally before the 90-degree
                        // rotation.
                        mtx.preScale(-1.0f, 1.0f);
                    }
                    mtx.postRotate(90);
                    mtxBmp = Bitmap.createBitmap(m_PhotoBMP, 0, 0, m_PhotoBMP.getWidth(), m_PhotoBMP.getHeight(),
                            mtx, false);
                    m_PhotoBMP = mtxBmp;
                }

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG quality 40 on the 0–100 scale.
                m_PhotoBMP.compress(Bitmap.CompressFormat.JPEG, 40, bytes);
                // A missing EXTRA_OUTPUT makes this throw, which lands in the catch below.
                File f = new File(mUriFromCamera.getPath());
                // Returns false if the file already exists; FileOutputStream then overwrites it
                // from the start.
                f.createNewFile();
                // Write the JPEG bytes to the file
                FileOutputStream fo = new FileOutputStream(f);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    // The stream is closed even if the write throws.
                    fo.close();
                }

                // Start adjusting activity
                Intent i = new Intent(ACameraPreview.this, AImageAdjusting.class);

                // With CLEAR_TOP and SINGLE_TOP, an AImageAdjusting already in the task is reused:
                // activities above it are cleared and it receives the intent in onNewIntent.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                i.putExtra(BUNDLE_IMAGE_TEMPLATE_BLURRED_RES_ID, mImageTemplateBlurredRes);
                i.putExtra(BUNDLE_IMAGE_TEMPLATE_RES_ID, mImageTemplateRes);
                i.putExtra(AImageAdjusting.BUNDLE_URI, mUriFromCamera);

                startActivity(i);
                // Finishing means returning from the adjusting screen skips this camera screen.
                finish();
            } catch (Throwable ex) {
                Log.v(getLocalClassName(), "CameraPreview-GetPhoto-doInBackground", ex);
                // Nothing was saved: unless the screen is gone, the spinner goes and the preview runs
                // again; the user is told.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // preview is null after onDestroy, so the view updates are skipped then;
                        // the toast still shows.
                        if (preview != null) {
                            progress_bar.setVisibility(View.INVISIBLE);
                            preview.SurfaceReCreated();
                        }
                        Toast.makeText(ACameraPreview.this, R.string.camera_picture_not_saved, Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }
    }

    private void setDimensions() {
        int wScreen = UScreen.getScreenWidth(this);
        int hScreen = UScreen.getScreenHeight(this);

        // The same spacing is used for all four margins.
        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.app_spacing_x3);
        int verticalMargin = horizontalMargin;
        int wCont = wScreen - horizontalMargin * 2;
        // hCont == Screen - footer - banner - bottom margin - top margin
        int hCont = hScreen - (verticalMargin * 2 + footerH + bannerH);

        // Fit the card's 320x427 aspect ratio into the container
        int wImage = 320;
        int hImage = 427;

        float contRatio = (float) wCont / (float) hCont;
        float imRatio = (float) wImage / (float) hImage;

        int wDest = 0;
        int hDest = 0;

        // E.g. 1080x1920 screen, margin 48, footer 200, banner 150: container 984x1474, ratio
        // 0.668 < 0.749, so width 984 and height 984/0.749 = 1313.
        if (imRatio >= contRatio) {
            wDest = wCont;
            hDest = (int) (wDest / imRatio);
        } else {
            hDest = hCont;
            wDest = (int) (hDest * imRatio);
        }

        // The card is made visible only after its size is set.
        UViews.setDimensions(card, new Dimensions().width(wDest).height(hDest));
        card.setVisibility(View.VISIBLE);
    }

}
