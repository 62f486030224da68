// Stand-in of Google Mobile Ads' AdListener: the reports an ad gives.
package com.google.android.gms.ads;

/**
 * There is no onAdOpened or onAdLeftApplication, unlike Google Mobile Ads.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
