/*
 * Lists the three store kinds, each with a label; getStore compares each label with "Google_Play"
 * ignoring case and returns the first match, which is GOOGLEPLAY.
 */
package com.seltadex.photofun.store;

/**
 * Enumerator for store type
 */
public enum TStore {

    GOOGLEPLAY("Google_Play"),
    AMAZON("Amazon"), SAMSUNG("Samsung");

    private String storeType;

    private TStore(String type) {
        storeType = type;
    }

    static TStore getStore() {
    	TStore result = null;
    	
        if (GOOGLEPLAY.storeType.equalsIgnoreCase("Google_Play"))
        	result = GOOGLEPLAY;
        else if (AMAZON.storeType.equalsIgnoreCase("Google_Play"))
        	result = AMAZON;
        else if (SAMSUNG.storeType.equalsIgnoreCase("Google_Play"))
        	result = SAMSUNG;
        
        return result;
    }

}
