package com.seltadex.photofun.store;

/**
 * Store checks; each compares TStore.getStore() by identity, so a null result makes all three
 * false.
 */
public class HStore {

    /**
     * Check if store is google play <p>
     *
     * @return <B>True</B> if current store is google play <p>
     * <B>False</B> otherwise <p>
     */
    public static boolean isGooglePlay() {
        return TStore.getStore() == TStore.GOOGLEPLAY;
    }

    /**
     * Check if store is amazon <p>
     *
     * @return <B>True</B> if current store is amazon <p>
     * <B>False</B> otherwise <p>
     */
    public static boolean isAmazon() {
        return TStore.getStore() == TStore.AMAZON;
    }

    /**
     * Check if store is samsung <p>
     *
     * @return <B>True</B> if current store is samsung <p>
     * <B>False</B> otherwise <p>
     */
    public static boolean isSamsung() {
        return TStore.getStore() == TStore.SAMSUNG;
    }

    /**
     * Always true, whatever the store.
     */
    public static boolean inappsAreActive() {
        return true;
    }
}
