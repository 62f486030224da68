package com.seltadex.photofun.ui.activities;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seltadex.photofun.utils.UCamera;

import java.io.IOException;

/**
 * Camera preview of ACameraPreview, on the old android.hardware.Camera API. It has the size it is
 * given, and shows the preview of the camera that SetCamera hands it once its surface exists.
 */
@SuppressWarnings("deprecation")
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Told from surfaceCreated when the surface exists but no camera has been set, unless
     * mRestoring reports a restore.
     */
    public interface NoCameraListener {
        void onNoCamera();
    }

    public interface IRestoring {
        boolean restoring();
    }

    /** A capture goes ahead only when this is raised, and lowers it. */
    public static boolean m_CameraReady = false;

    public boolean isBackCamera = true;

    /**
     * The constructor takes the height before the width, and onMeasure always reports exactly
     * these.
     */
    private final int mHeight;
    private final int mWidth;
    private final IRestoring mRestoring;
    private NoCameraListener mNoCameraListener;
    private Camera mCamera;
    private boolean mSurfaceReady = false;

    public Preview(Context context, int height, int width, IRestoring restoring) {
        super(context);
        mHeight = height;
        mWidth = width;
        mRestoring = restoring;
        getHolder().addCallback(this);
    }

    public void setNoCameraListener(NoCameraListener listener) {
        mNoCameraListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, so the view keeps the size it was built with.
        setMeasuredDimension(mWidth, mHeight);
    }

    /** Takes the sizes nearest to the preview's (the camera is turned by 90 degrees) and starts the preview. */
    public void SetCamera(Camera camera) {
        mCamera = camera;
        Camera.Parameters params = camera.getParameters();
        // When getBestSize returns null, the camera keeps its current preview size; the same holds
        // for the picture size below.
        Camera.Size previewSize = UCamera.getBestSize(camera, params.getSupportedPreviewSizes(), true, mHeight, mWidth);
        if (previewSize != null) {
            params.setPreviewSize(previewSize.width, previewSize.height);
        }
        Camera.Size pictureSize = UCamera.getBestSize(camera, params.getSupportedPictureSizes(), false, mHeight, mWidth);
        if (pictureSize != null) {
            params.setPictureSize(pictureSize.width, pictureSize.height);
        }
        camera.setParameters(params);
        // Does nothing until the surface exists; surfaceCreated starts the preview then.
        startPreview();
    }

    /** Restarts the preview on the camera that a switch opened. */
    public void SurfaceReCreated() {
        if (mCamera != null) {
            // Stopped before startPreview attaches the display again.
            mCamera.stopPreview();
            startPreview();
        }
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (m_CameraReady && mCamera != null) {
            // Lowered before the call, so a second tap before the picture arrives takes no second
            // picture.
            m_CameraReady = false;
            mCamera.takePicture(null, null, callback);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera != null) {
            startPreview();
        } else if (mNoCameraListener != null && !mRestoring.restoring()) {
            mNoCameraListener.onNoCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Lowered first so that no later startPreview attaches the destroyed surface.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void startPreview() {
        // Before surfaceCreated there is no display to attach; surfaceCreated calls this again.
        if (mSurfaceReady) {
            try {
                mCamera.setPreviewDisplay(getHolder());
                mCamera.startPreview();
            } catch (IOException e) {
                // A failed attach is only logged, and the preview stays stopped.
                Log.v("MyDebug", "Preview-startPreview", e);
            }
        }
    }
}
