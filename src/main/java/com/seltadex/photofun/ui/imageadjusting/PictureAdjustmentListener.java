package com.seltadex.photofun.ui.imageadjusting;

import android.view.MotionEvent;

/**
 * Hears every touch on the AdjustmentView.
 */
public interface PictureAdjustmentListener {
    /**
     * Called with each event before the view moves or scales the photo.
     */
    void screenTouched(MotionEvent event);
}
