/*
 * Chooses a camera picture or preview size by nearest match to the display size, with a fixed
 * fallback on the emulator when the camera reports no sizes.
 */
package com.seltadex.photofun.utils;

import android.hardware.Camera;
import android.os.Build;

import java.util.Iterator;
import java.util.List;

public class UCamera {


    //============================== EXTERNAL METHODS ========================================



    /**
     * Picks the supported size closest to the given display size; on the emulator without
     * supported sizes a fixed fallback size is returned.
     */
    public static Camera.Size getBestSize(Camera camera, List<Camera.Size> supportedSizes, boolean preview, int displayWidth, int displayHeight) {
        Camera.Size size = null;
        double diff = Integer.MAX_VALUE;

        // A null list gives a fixed size only on the emulator; on a device the result is null, as
        // it is for an empty list.
        if(supportedSizes == null){
            if (isAndroidEmulator(Build.MODEL)) {
                if(preview){
                    size = camera.new Size(176, 144);
                }else{
                    size = camera.new Size(213, 350);
                }
            }
        }else {
            Iterator<Camera.Size> iterator = supportedSizes.iterator();

            while (iterator.hasNext()) {
                Camera.Size currentSize = iterator.next();
                // Euclidean distance in pixels, e.g. for a 1280x720 display, 1280x768 scores 48
                // and 1024x768 about 260.5; the strict less-than keeps the first of equal scores.
                double currentDiff = Math.sqrt(Math.pow(currentSize.width - displayWidth, 2.0D) + Math.pow(currentSize.height - displayHeight, 2.0D));
                if (currentDiff < diff) {
                    diff = currentDiff;
                    size = currentSize;
                }
            }
        }
        return size;
    }

    public static boolean isAndroidEmulator(String model) {
        return model.compareToIgnoreCase("sdk") == 0;
    }



}
