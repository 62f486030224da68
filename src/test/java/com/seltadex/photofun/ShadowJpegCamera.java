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

/**
 * The test cameras: a picture is the JPEG that the test made, and zoom is supported up to maxZoom
 * when it is not negative.
 */
@SuppressWarnings("deprecation")
@Implements(Camera.class)
public class ShadowJpegCamera extends ShadowCamera {
    public static byte[] jpeg;
    public static int maxZoom = -1;

    @RealObject
    private Camera realCamera;

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        jpegCallback.onPictureTaken(jpeg, realCamera);
    }

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (maxZoom >= 0) {
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", maxZoom);
        }
        return parameters;
    }

    /** Two cameras: 0 faces back, 1 faces front. */
    public static void installBackAndFront() {
        clearCameraInfo();
        maxZoom = -1;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            addCameraInfo(id, info);
        }
    }

    /** A 40x30 JPEG, its top left quarter red and the rest blue, with that EXIF orientation. */
    public static byte[] makeJpeg(File dir, int exifOrientation) throws IOException {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 30; y++) {
            for (int x = 0; x < 40; x++) {
                picture.setPixel(x, y, x < 20 && y < 15 ? Color.RED : Color.BLUE);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
        File file = new File(dir, "made.jpg");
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
            int pixel = bitmap.getPixel(quarter % 2 == 0 ? 7 : 22, quarter < 2 ? 10 : 30);
            if (Color.red(pixel) > Color.blue(pixel)) {
                red = red == -1 ? quarter : -2;
            }
        }
        return Math.max(red, -1);
    }
}
