/*
 * Gives every screen the same setup and teardown, which subclasses switch on by overriding
 * hasBanner and hasInterstitial. onCreate reads the footer height, builds the store helper and,
 * for screens that opt in, requests an interstitial. onContentChanged wires the banner each time a
 * layout with R.id.banner is set. onDestroy releases the ad listener and unbinds the store. Store
 * callbacks are empty hooks, except onPurchaseFinished, which drops the banner after a successful
 * NO_ADS purchase.
 */
package com.seltadex.photofun.ui.activities.bases;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.ads.TAdsState;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.gpstore.HGPStore;
import com.seltadex.photofun.gpstore.IGPStore;

/**
 * Base of every screen: its footer height, its banner (with the remove-ads button) when hasBanner,
 * its interstitial request when hasInterstitial, and its link to the Google Play store.
 */
public class ABase extends Activity implements IGPStore {
    /** Height of the footer of the screens. */
    protected int footerH = 0;
    /** Height of the banner container; 0 without a banner. */
    protected int bannerH = 0;

    /**
     * Built in onCreate, so the store methods below need onCreate to have run first.
     */
    private HGPStore mGPStore;
    /**
     * Stays null until a layout holding R.id.banner is set, and for layouts without one;
     * onPurchaseFinished checks it before removing the banner.
     */
    private View mBanner;

    public boolean hasBanner() {
        return false;
    }

    public boolean hasInterstitial() {
        return false;
    }

    /**
     * An override should call super, or bannerH stays 0 and the layout listener reports on every
     * layout of a non-empty banner.
     */
    public void onBannerHeightChanged(int height) {
        bannerH = height;
    }

    public void onAdState(TAdsState state) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        footerH = getResources().getDimensionPixelSize(R.dimen.app_footer_height);
        // The screen is passed for both arguments; as an IGPStore it can take the callbacks at the
        // end of this class.
        mGPStore = new HGPStore(this, this);

        if (hasInterstitial()) {
            HAds.instance().requestInterstitial(this);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        mBanner = findViewById(R.id.banner);
        if (mBanner != null) {
            final ViewGroup container = (ViewGroup) findViewById(R.id.banner_container);
            // hasBanner is tested first, so showBanner is never asked for a screen without a
            // banner; if either is false, the banner views are cleared and hidden.
            if (hasBanner() && HAds.instance().showBanner(this, container)) {
                findViewById(R.id.banner_remove_ads_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mGPStore.showBannerDialog();
                    }
                });
                container.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Only a real change is reported: a first layout at 50 px calls
                        // onBannerHeightChanged(50) once, and later layouts at 50 px do nothing.
                        if (bottom - top != bannerH) {
                            onBannerHeightChanged(bottom - top);
                        }
                    }
                });
            } else {
                removeBanner();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Store results are forwarded here, or a purchase flow begun through the helper would
        // never finish.
        mGPStore.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hasInterstitial()) {
            // Matches the request made in onCreate for the same screens.
            HAds.instance().removeAdListener();
        }
        mGPStore.unbind();
    }

    /** Shows the loaded interstitial; false when none is loaded. */
    public boolean manuallyDisplayAd() {
        return HAds.instance().showInterstitial();
    }

    /**
     * Needs mBanner non-null; both callers check for this. Height 0 is reported only when a height
     * was reported before.
     */
    private void removeBanner() {
        ((ViewGroup) findViewById(R.id.banner_container)).removeAllViews();
        mBanner.setVisibility(View.GONE);
        if (bannerH != 0) {
            onBannerHeightChanged(0);
        }
    }

    /*********************************************
     * GP Store
     *********************************************/
    public void configureGPStoreInventory() {
        mGPStore.configureInventory();
    }

    public void configureGPStorePurchases() {
        mGPStore.configurePurchases();
    }

    public void consumeProduct(CSkus sku) {
        mGPStore.onConsumeProduct(sku);
    }

    public void startPackBuyProcess() {
        mGPStore.startPackBuyProcess();
    }

    @Override
    public void onInventorySetupFinished(boolean success) {
    }

    @Override
    public void onPurchasesSetupFinished(boolean success) {
    }

    @Override
    public void onPurchaseFinished(CSkus purchased, Bundle data, boolean success) {
        if (success && purchased == CSkus.NO_ADS && mBanner != null) {
            removeBanner();
        }
    }

    @Override
    public void onPurchaseStarted(CSkus buying, Bundle data) {
    }

    @Override
    public void onProductConsumeFinished(CSkus product, Bundle data, boolean success) {
    }

    @Override
    public void onProductConsumeStarted(CSkus product, Bundle data) {
    }
}
