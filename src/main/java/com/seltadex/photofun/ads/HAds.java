package com.seltadex.photofun.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.seltadex.photofun.globals.Foreground;
import com.seltadex.photofun.gpstore.HGPStore;
import com.seltadex.photofun.ui.activities.bases.ABase;

/**
 * The app's ads: a banner in each screen's banner container and one interstitial at a time. The
 * screen that asked for an interstitial hears its states until removeAdListener. Nothing shows
 * once NO_ADS is owned.
 */
public class HAds implements Foreground.Listener {
    /**
     * Banner ad unit id passed to every AdView that showBanner creates.
     */
    private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    /**
     * Created on the first instance() call and kept for the whole process.
     */
    private static HAds sInstance;

    private Context mCtx;
    private ABase mListener;
    private InterstitialAd mInterstitial;
    private boolean mLoading = false;
    private boolean mSkipNextInterstitial = false;

    /**
     * Foreground.init must have run before the first call, because the new instance registers with
     * Foreground.get() here.
     */
    public static HAds instance() {
        if (sInstance == null) {
            sInstance = new HAds();
            Foreground.get().addListener(sInstance);
        }
        return sInstance;
    }

    /** Fills the container with a banner; returns false when ads are off. */
    public boolean showBanner(ABase screen, ViewGroup container) {
        // Only the application context is kept, so a later load never holds a finished screen.
        // mCtx stays null until a banner or interstitial has been asked for.
        mCtx = screen.getApplicationContext();
        // Cleared before the ads check, so a repeat call never stacks banners and an ads-off
        // screen is left empty.
        container.removeAllViews();
        if (!HGPStore.isAdEnabled()) {
            return false;
        }
        AdView adView = new AdView(screen);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return true;
    }

    /** Loads an interstitial for the screen and shows it as soon as it is loaded. */
    public void requestInterstitial(ABase screen) {
        mCtx = screen.getApplicationContext();
        // The listener is set before the ads check, so the screen also hears AD_NOT_AVAILABLE.
        mListener = screen;
        if (!HGPStore.isAdEnabled()) {
            report(TAdsState.AD_NOT_AVAILABLE);
        } else {
            report(TAdsState.REQUESTING_NEW);
            load();
        }
    }

    /** Shows the loaded interstitial; false when none is loaded. */
    public boolean showInterstitial() {
        if (mInterstitial != null && mInterstitial.isLoaded() && HGPStore.isAdEnabled()) {
            mInterstitial.show();
            return true;
        }
        return false;
    }

    /** Shows an interstitial now, loading one first when none is loaded. */
    public void forceShowInterstitialImmediately() {
        // Nothing happens before any screen has set mCtx, because load needs it.
        if (mCtx != null && HGPStore.isAdEnabled() && !showInterstitial()) {
            load();
        }
    }

    public void doNotShowInterstitialNextTime() {
        mSkipNextInterstitial = true;
    }

    public void removeAdListener() {
        mListener = null;
    }

    @Override
    public void onBecameForeground() {
        // A skip covers one return to the foreground only and is used up here.
        if (mSkipNextInterstitial) {
            mSkipNextInterstitial = false;
        } else {
            forceShowInterstitialImmediately();
        }
    }

    private void load() {
        // Only one load runs at a time. A request made meanwhile still reports REQUESTING_NEW but
        // starts nothing.
        if (mLoading) {
            return;
        }
        mLoading = true;
        mInterstitial = new InterstitialAd(mCtx);
        mInterstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
        mInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Cleared on success and on failure, so the next request can load again.
                mLoading = false;
                report(TAdsState.LOADED);
                // The ads check runs again here, so an ad that loads after NO_ADS is bought is not
                // shown.
                showInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mLoading = false;
                report(TAdsState.LOADING_FAILED);
            }

            @Override
            public void onAdClosed() {
                report(TAdsState.CLOSED);
            }
        });
        mInterstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * States are dropped while no screen listens.
     */
    private void report(TAdsState state) {
        if (mListener != null) {
            mListener.onAdState(state);
        }
    }
}
