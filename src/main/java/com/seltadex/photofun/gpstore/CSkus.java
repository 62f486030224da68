/*
 * Catalog of store products plus two pseudo-entries that HGPStore uses as request markers for the
 * inventory and purchases queries. Each constant holds a product id, lowercased in the
 * constructor, and mutable store state (price, description, ownership, purchase token) that
 * HGPStore fills in. Because enum constants are single instances, this state is shared across the
 * whole process. The getters return an empty string instead of null.
 */
package com.seltadex.photofun.gpstore;

import java.util.ArrayList;

public enum CSkus {
    /**
     * These two entries have empty ids and mark setup requests rather than real products.
     */
    INVENTORY_SETUP("", false),
    PURCHASES_SETUP("", false),
    NO_ADS("com.seltadex.Photofunhaircut.noads", false),
    PACK("com.seltadex.Photofunhaircut.extrapack", false),
    ;

    public final String sku;
    public final boolean isConsumable;
    private String mPriceWithCurrency;
    private String mDescription;
    /**
     * Stays false until a purchases query or a completed purchase marks the product owned.
     */
    private boolean mIsOwned = false;
    private String mPurchaseToken;

    CSkus(String sku, boolean isConsumable) {
        // HGPStore matches store ids with equals against this lowercased form.
        this.sku = sku.toLowerCase();
        this.isConsumable = isConsumable;
    }

    public static ArrayList<String> getSkus() {
        // Only NO_ADS's id is listed, so an inventory query fetches price and description for that
        // product alone.
        return new ArrayList<String>() {{
            add(NO_ADS.sku);
        }};
    }

    public void setStoreInfo(String priceWithCurrency, String description) {
        mPriceWithCurrency = priceWithCurrency;
        mDescription = description;
    }

    public void setIsOwned(boolean isOwned, String purchaseToken) {
        mIsOwned = isOwned;
        mPurchaseToken = purchaseToken;
    }

    public void setIsNotOwned() {
        setIsOwned(false, null);
    }

    public boolean isOwned() {
        return mIsOwned;
    }

    public String getPriceWithCurrency() {
        return mPriceWithCurrency == null ? "" : mPriceWithCurrency;
    }

    public String getDescription() {
        return mDescription == null ? "" : mDescription;
    }

    public String getPurchaseToken() {
        return mPurchaseToken == null ? "" : mPurchaseToken;
    }
}
