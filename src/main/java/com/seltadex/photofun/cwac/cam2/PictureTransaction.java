/*
 * Holds an ordered list of image processors and a property bundle, and can be created only through
 * the nested Builder. process hands the same ImageContext to each processor in append order,
 * passing the transaction so processors can read its properties, and returns that same context
 * object. toUri stores the output Uri and media-store flag under "output" and "update". It adds a
 * JPEGWriter only when none with that tag is already present, so calling it twice still leaves one
 * writer.
 */
package com.seltadex.photofun.cwac.cam2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

public class PictureTransaction {
    private ArrayList<ImageProcessor> processors=new ArrayList<>();
    private Bundle props=new Bundle();

    private PictureTransaction() {
        // ensure created only by builder
    }

    ImageContext process(ImageContext raw) {
        ImageContext result=raw;

        for (ImageProcessor p : processors) {
            p.process(this, result);
        }

        return(result);
    }

    ImageProcessor findProcessorByTag(String tag) {
        for (ImageProcessor p : processors) {
            // getTag must not return null for any appended processor, or this lookup throws.
            if (p.getTag().equals(tag)) {
                return(p);
            }
        }

        return(null);
    }

    public Bundle getProperties() {
        return props;
    }

    public static class Builder {
        private PictureTransaction result=new PictureTransaction();

        public PictureTransaction build() {
            return result;
        }

        public Builder append(ImageProcessor p) {
            result.processors.add(p);

            return this;
        }

        public Builder toUri(Context ctxt, Uri f, boolean updateMediaStore) {
            JPEGWriter j=(JPEGWriter)result.findProcessorByTag(JPEGWriter.class.getCanonicalName());

            if (j == null) {
                j=new JPEGWriter(ctxt);
                append(j);
            }

            result.getProperties().putParcelable("output", f);
            result.getProperties().putBoolean("update", updateMediaStore);

            return this;
        }
    }
}
