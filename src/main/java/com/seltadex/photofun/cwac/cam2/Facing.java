package com.seltadex.photofun.cwac.cam2;

/**
 * Which way the camera faces.
 */
public enum Facing {
    /**
     * CameraFragment starts on BACK.
     */
    BACK, FRONT
}
