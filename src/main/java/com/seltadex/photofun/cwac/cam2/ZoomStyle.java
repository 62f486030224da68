package com.seltadex.photofun.cwac.cam2;

/**
 * Readability constants for a relatively rare set of options:
 * <p/>
 * - NONE = attach no zoom listeners, present no zoom UI
 * - PINCH = expose and attach interface to use two-finger pinch
 * to control camera zoom level
 * - SEEKBAR = create a SeekBar and attach listeners to bind progress
 * to camera zoom level
 */
public enum ZoomStyle {
    NONE, PINCH, SEEKBAR
}
