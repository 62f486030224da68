/*
 * An ImageProcessor that writes the picture's JPEG bytes to the file path of the transaction's
 * "output" Uri. When the "update" flag is set, it then asks MediaScannerConnection to index the
 * file as image/jpeg. Without an output Uri it writes nothing.
 */
package com.seltadex.photofun.cwac.cam2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the JPEG of a picture to the transaction's "output" Uri, and has the media scanner add it
 * when "update" is set.
 */
public class JPEGWriter implements ImageProcessor {
    private final Context ctxt;

    public JPEGWriter(Context ctxt) {
        this.ctxt = ctxt.getApplicationContext();
    }

    @Override
    public String getTag() {
        return JPEGWriter.class.getCanonicalName();
    }

    @Override
    public void process(PictureTransaction xact, ImageContext imageContext) {
        Uri output = xact.getProperties().getParcelable("output");
        if (output != null) {
            try {
                // Opens the Uri's path as a local file, replacing any file that is already there.
                FileOutputStream out = new FileOutputStream(output.getPath());
                out.write(imageContext.getJpeg());
                out.close();
                if (xact.getProperties().getBoolean("update")) {
                    MediaScannerConnection.scanFile(ctxt, new String[]{output.getPath()}, new String[]{"image/jpeg"}, null);
                }
            } catch (IOException e) {
                // A failed write is logged and not rethrown, so the caller goes on with the image.
                Log.e(getTag(), "Exception writing " + output, e);
            }
        }
    }
}
