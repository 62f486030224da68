package com.seltadex.photofun.cwac.cam2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A picture that was taken: its JPEG bytes and, once decoded, its bitmap.
 */
public class ImageContext {
    private final byte[] jpeg;
    private Bitmap bmp;

    public ImageContext(Context ctxt, byte[] jpeg) {
        this.jpeg = jpeg;
    }

    public byte[] getJpeg() {
        return jpeg;
    }

    /**
     * @param force decode the JPEG when no bitmap is kept yet
     * @return the kept bitmap, decoded once; without force, null until it has been decoded
     */
    public Bitmap getBitmap(boolean force) {
        if (bmp == null && force) {
            // Decodes the full JPEG at most once. Later calls reuse the bitmap.
            bmp = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
        return bmp;
    }
}
