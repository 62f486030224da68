package com.seltadex.photofun;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The test cameras: a picture is the JPEG that the test made (the preview stops with it, as on a
 * device), zoom is supported up to maxZoom when it is not negative, smoothly when smoothZoom, and
 * a busy camera can't be opened.
 */
@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    /**
     * Shared by all cameras; installCameras resets everything here but jpeg.
     */
    public static byte[] jpeg;
    public static int maxZoom = -1;
    public static boolean smoothZoom;
    public static boolean busy;
    public static List<Integer> smoothZooms = new ArrayList<>();

    @RealObject
    private Camera realCamera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        // The preview stops as on a device, so the app must restart it.
        stopPreview();
        // Called before takePicture returns, not later on the looper.
        jpegCallback.onPictureTaken(jpeg, realCamera);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        if (busy) {
            // While busy, every open throws, whichever camera is asked for.
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void startSmoothZoom(int value) {
        // Records the target only; the zoom itself does not change.
        smoothZooms.add(value);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        // With -1, the parameters carry no zoom keys at all.
        if (maxZoom >= 0) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", maxZoom);
            parameters.set("smooth-zoom-supported", Boolean.toString(smoothZoom));
        }
        return parameters;
    }

    /** Two cameras: 0 faces back, 1 faces front. */
    public static void installBackAndFront() {
        installCameras(Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /** One camera a facing, by id; none busy, no zoom. */
    public static void installCameras(int... facings) {
        clearCameraInfo();
        maxZoom = -1;
        smoothZoom = busy = false;
        smoothZooms.clear();
        for (int id = 0; id < facings.length; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facings[id];
            addCameraInfo(id, info);
        }
    }

    /** A 40x30 JPEG, its top left quarter red and the rest blue, with that EXIF orientation. */
    public static byte[] makeJpeg(File dir, int exifOrientation) throws IOException {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                // Red where x < 20 and y < 15, so exactly the top left quarter.
                picture.setPixel(x, y, x < 20 && y < 15 ? Color.RED : Color.BLUE);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        File file = new File(dir, "made.jpg");
        // Written to a file because ExifInterface edits files, then read back with its
        // orientation.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes.toByteArray());
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exifOrientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Which quarter of a 30x40 picture is red: 0 top left, 1 top right, 2 bottom left, 3 bottom
     * right; -1 when none or several.
     */
    public static int redQuarter(Bitmap bitmap) {
        int red = -1;
        for (int quarter = 0; quarter < 4; quarter++) {
            // One sample inside each quarter of a 30 wide, 40 tall picture: x 7 or 22 on each side
            // of 15, y 10 or 30 on each side of 20.
            int pixel = bitmap.getPixel(quarter % 2 == 0 ? 7 : 22, quarter < 2 ? 10 : 30);
            if (Color.red(pixel) > Color.blue(pixel)) {
                // -2 marks a second red quarter; Math.max turns it into -1.
                red = red == -1 ? quarter : -2;
            }
        }
        return Math.max(red, -1);
    }
}
