/*
 * Listener for HGPStore results. The started callbacks fire when a request begins, and a finished
 * callback fires once at the end of each request with its success flag.
 */
package com.seltadex.photofun.gpstore;

import android.os.Bundle;

public interface IGPStore {
    public void onInventorySetupFinished(boolean success);
    public void onPurchasesSetupFinished(boolean success);
    public void onPurchaseFinished(CSkus purchased, Bundle data, boolean success);
    public void onPurchaseStarted(CSkus buying, Bundle data);
    public void onProductConsumeFinished(CSkus product, Bundle data, boolean success);
    public void onProductConsumeStarted(CSkus product, Bundle data);
}
