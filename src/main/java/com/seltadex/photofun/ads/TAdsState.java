package com.seltadex.photofun.ads;

/**
 * The states of an interstitial request, as HAds reports them to the screen that asked.
 */
public enum TAdsState {
    REQUESTING_NEW,
    LOADED,
    LOADING_FAILED,
    CLOSED,
    /**
     * Reported instead of REQUESTING_NEW when ads are off.
     */
    AD_NOT_AVAILABLE,
}
