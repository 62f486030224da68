package com.seltadex.photofun.cwac.cam2;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * Drives one android.hardware.Camera: opens a facing on the preview surface and takes pictures,
 * each run through its PictureTransaction and then posted on EventBus as a PictureTakenEvent.
 */
@SuppressWarnings("deprecation")
public class CameraEngine {

    public static class PictureTakenEvent {
        private final ImageContext imageContext;

        PictureTakenEvent(ImageContext imageContext) {
            this.imageContext = imageContext;
        }

        public ImageContext getImageContext() {
            return imageContext;
        }
    }

    private final Context ctxt;
    private Camera camera;

    public CameraEngine(Context ctxt) {
        // Holds the application context, so the engine never keeps an activity.
        this.ctxt = ctxt.getApplicationContext();
    }

    /** Opens the first camera of that facing and starts its preview on the surface; false when there is none. */
    public boolean open(Facing facing, SurfaceHolder surface) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int wanted = facing == Facing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // Only the first camera of the wanted facing is tried. If it fails, open returns false
        // without trying others.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                try {
                    camera = Camera.open(id);
                    // Rotates only the preview by 90 degrees. The JPEG bytes passed to the picture
                    // callback are not rotated by this.
                    camera.setDisplayOrientation(90);
                    camera.setPreviewDisplay(surface);
                    camera.startPreview();
                    return true;
                } catch (IOException | RuntimeException e) {
                    Log.e(getClass().getSimpleName(), "Exception opening camera " + id, e);
                    // Releases a half-opened camera so it can be opened again.
                    close();
                    return false;
                }
            }
        }
        return false;
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Calling this again, or on a closed engine, does nothing.
     */
    public void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * The camera must be open. CameraFragment checks isOpen before it calls this.
     */
    public void takePicture(final PictureTransaction xact) {
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera c) {
                // The preview stops with the capture; it goes on for the next one.
                c.startPreview();
                // The transaction's processing runs in this callback, before the event is posted.
                EventBus.getDefault().post(new PictureTakenEvent(xact.process(new ImageContext(ctxt, data))));
            }
        });
    }
}
