/*
 * Shows the launch screen and starts the main activity once two flags are both set. The first flag
 * is set when the startup flow ends: on Google Play, inventory setup and then purchase setup or
 * consumption; elsewhere, straight away. The second is set when the interstitial closes, fails, is
 * unavailable or times out. Store callbacks, ad-state callbacks and the timeout runnable all call
 * continueNormalAppFlow, which sets the first flag and posts a single launch once the second is
 * set, padded to a two-second minimum. Connection type and ad load time are sent to analytics.
 */
package com.seltadex.photofun.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;
import com.seltadex.photofun.ads.TAdsState;
import com.seltadex.photofun.analytics.HGA;
import com.seltadex.photofun.apprating.HAppRater;
import com.seltadex.photofun.gpstore.CSkus;
import com.seltadex.photofun.store.HStore;
import com.seltadex.photofun.ui.activities.bases.ABase;
import com.seltadex.photofun.utils.UDebug;
import com.seltadex.photofun.utils.UNetwork;
import com.seltadex.photofun.utils.UString;

public class ASplashscreen extends ABase {
	private final int        		SPLASHSCREEN_DELAY_MS = 2000;
	private long             		mStartTimestamp;
	private boolean          		mHaveFinishedNormalFlow = false;
	private boolean          		mHaveDisplayedAndClosedAd = false;
	private boolean          		mHaveStartedMain = false;
	private long			 		mInterstitialRequestMadeTimestamp = 0;
	/**
	 * A request that has not ended within 1 s in debuggable builds, or 15 s otherwise, is treated
	 * as finished by the runnable below.
	 */
	private final int 				INTERSTITIAL_REQUEST_TIMEOUT_MS = UDebug.isDebuggable() ? 1000 : 15000;
	private Handler 				mAdRequestTimeoutHandler = new Handler();
	private Runnable 				mAdRequestTimeoutRunnable = new Runnable() {
	    @Override 
	    public void run() {
	    	if (ASplashscreen.this != null) {
	    		// A timeout counts as a finished ad: the listener is detached, the full timeout is
	    		// logged as the load time, and the ad flag is set.
	    		HAds.instance().removeAdListener();
	    		analyticsInterstitial(INTERSTITIAL_REQUEST_TIMEOUT_MS);
	    		mHaveDisplayedAndClosedAd = true;
	    		if (mHaveFinishedNormalFlow) {
	    			continueNormalAppFlow();
	    		}
	    	}
	    }
	};

	
	/*********************************************
	 * ABase implementation
	 *********************************************/
	@Override
	public boolean hasInterstitial() {
		return true;
	}

	
	/*********************************************
	 * GP Store (In-App) inventory & purchases
	 *********************************************/
	@Override
	public void onInventorySetupFinished(boolean success) {
		super.onInventorySetupFinished(success);
		
		// Success moves on to purchase setup, whose callback later reaches consumeEverything;
		// failure goes there directly.
		if (success) {
			configureGPStorePurchases();
		}
		else {
			consumeEverything();
		}
	}
	
	@Override
	public void onPurchasesSetupFinished(boolean success) {
		super.onPurchasesSetupFinished(success);
		
		consumeEverything();
	}
	
	/**
	 * While false, consumeEverything and onProductConsumeFinished both fall through to
	 * continueNormalAppFlow, so no product is consumed.
	 */
	private boolean CONSUME_ALL_PRODUCTS_ON_STARTUP = false; //WARNING !!!!
	@Override
	public void onProductConsumeFinished(CSkus  sku, Bundle details, boolean success) {
		super.onProductConsumeFinished(sku, details, success);
		
		// Products are consumed one per callback: each success with a SKU asks consumeNextProduct
		// for the next owned one, and a failure or null SKU ends the chain and resumes the flow.
		if (CONSUME_ALL_PRODUCTS_ON_STARTUP && success && sku != null) {
			consumeNextProduct();
		}
		else {
			continueNormalAppFlow();
		}
	}
	
	
	/*********************************************
	 * Create | Destroy
	 *********************************************/
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Avoid a second instance when the launcher icon is tapped while the app is already running
		if (!isTaskRoot()) {
			finish();
		}
		else {
			setContentView(R.layout.a_splashscreen);
			
			HAppRater.instance().onAppLaunch(this);
			
			init();
		}
	}
	
	
	/*********************************************
	 * Ads
	 *********************************************/
	@Override
	public void onAdState(TAdsState state) {
		if (state == TAdsState.REQUESTING_NEW) {
			mInterstitialRequestMadeTimestamp = System.currentTimeMillis();
			// Each REQUESTING_NEW posts a new timeout. It is removed once the ad has failed, closed
			// or is not available; LOADED keeps it, as the shown ad has yet to close.
			mAdRequestTimeoutHandler.postDelayed(mAdRequestTimeoutRunnable, INTERSTITIAL_REQUEST_TIMEOUT_MS);
		}
		
		if (state == TAdsState.LOADED) {
			analyticsInterstitial(System.currentTimeMillis() - mInterstitialRequestMadeTimestamp);
			// LOADED sets only the flow flag; the ad flag is still unset, so the main activity
			// waits for CLOSED or the timeout.
			continueNormalAppFlow();
		}
		else {
			if (state == TAdsState.LOADING_FAILED || state == TAdsState.CLOSED || state == TAdsState.AD_NOT_AVAILABLE) {
				mAdRequestTimeoutHandler.removeCallbacks(mAdRequestTimeoutRunnable);
				mHaveDisplayedAndClosedAd = true;
				if (mHaveFinishedNormalFlow) {
					continueNormalAppFlow();
				}
			}
		}
		
	}
	
	
	/*********************************************
	 * Init
	 *********************************************/
	private void init() {
		mStartTimestamp = System.currentTimeMillis();
		
		analyticsConnectionType();
		
		// Outside Google Play there is no inventory step, so the flow flag is set at once.
		if (HStore.isGooglePlay()) {
			configureGPStoreInventory();
		}
		else {
			continueNormalAppFlow();
		}
	}
	
	private void consumeEverything() {
		if (CONSUME_ALL_PRODUCTS_ON_STARTUP) {
			new MaterialDialog.Builder(this)
				.title("WARNING !!!!")
				.content("BE CAREFUL !! CONSUME_ALL_PRODUCTS_ON_STARTUP in ASplashscreen is set to true")
				.positiveText("YES. CONSUME ALL")
				.negativeText("NO. DO NOT CONSUME")
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						consumeNextProduct();
					}
				})
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which) {
						continueNormalAppFlow();
					}
				})
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						continueNormalAppFlow();
					}
				})
				.show();
		}
		else {
			continueNormalAppFlow();
		}
	}
	
	private void consumeNextProduct() {
		for (CSkus sku : CSkus.values()) {
			System.out.println("SKU :: " + sku.getDescription() + " :: " + sku.isOwned());
			// Only the first owned SKU in enum order is consumed per call; with none owned the
			// flow continues.
			if (sku.isOwned()) {
				consumeProduct(sku);
				return;
			}
		}

		continueNormalAppFlow();
	}
	
	private void showAd() {
		// A false result means no ad was shown, so both flags are set here instead of waiting for
		// an ad state.
		boolean result = manuallyDisplayAd();
		
		if (!result) {
			mHaveDisplayedAndClosedAd = true;
			continueNormalAppFlow();
		}
	}
	
	/**
	 * The first of two gates. MAIN starts only after both the flow flag and the ad flag are set,
	 * whichever order they arrive in. It can be reached more than once, but posts one launch.
	 */
	private void continueNormalAppFlow() {
		mHaveFinishedNormalFlow = true;
		
		if (mHaveDisplayedAndClosedAd && !mHaveStartedMain) {
			mHaveStartedMain = true;
			// Keep the splash screen visible for whatever is left of the minimum delay
			int time_passed = (int) (System.currentTimeMillis() - mStartTimestamp);
			// For example, 600 ms elapsed gives a 1400 ms delay, and 2500 ms elapsed gives 0.
			final int additional_delay = time_passed > SPLASHSCREEN_DELAY_MS ? 0 : (SPLASHSCREEN_DELAY_MS - time_passed);
			
			// WAIT AND Start main activity
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(ASplashscreen.this, AMain.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					
					finish();
				}
			}, additional_delay);
		}
	}
	
	
	/*********************************************
	 * Internal logic
	 * 1. NO connection
	 * 2. WIFI connection
	 * 3. 3G connection
	 *********************************************/
	private void analyticsConnectionType() {
		String connection_type = null;
		
		// A network that is neither Wi-Fi nor mobile leaves connection_type null.
		if (!UNetwork.isNetworkAvailable(this)) {
			connection_type = "no connection";
		}
		else {
			if (UNetwork.isConnectedWifi(this)) {
				connection_type = "wifi";
			}
			else if (UNetwork.isConnectedMobile(this)) {
				connection_type = "3G";
			}
		}
		
		if (UString.stringExists(connection_type)) {
			HGA.setEvent(this, HGA.CATEG_CONN_TYPE, "state", connection_type);
		}
	}
	
	private void analyticsInterstitial(long millis) {
		// Zero means no REQUESTING_NEW has arrived, so there is no request time to measure
		// against.
		if (mInterstitialRequestMadeTimestamp > 0) {
			// Truncates to whole seconds, so 3700 ms gives 3. The timeout path passes the full
			// timeout, which is still in range and logs as 15, or 1 when debuggable.
			int seconds = (int)(millis/1000);
			
			if (getBaseContext() != null && seconds >= 0 && seconds <= INTERSTITIAL_REQUEST_TIMEOUT_MS/1000) {
				HGA.setEvent(this, HGA.CATEG_INTERSTITIAL_TIME, "LoadInterstialTime", "time", seconds);
			}
		}
	}
}
