/*
 * Contract for one tagged step that works on a captured image.
 */
package com.seltadex.photofun.cwac.cam2;

public interface ImageProcessor {
    void process(PictureTransaction xact, ImageContext c);
    String getTag();
}
