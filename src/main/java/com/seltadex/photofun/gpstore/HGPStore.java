/*
 * Drives in-app billing through an IGPStore listener, one request at a time. A public entry point
 * sets mCurSku and the consume flag; startFlow then notifies the listener, binds the billing
 * service on first use, and runs the matching operation. Inventory, purchase-list and consume
 * calls run on AsyncTasks and report back on the UI thread. Buying launches the store's intent and
 * finishes in onActivityResult, which the hosting Activity must forward. Each request ends in
 * returnToCaller, which clears the current request and chooses the listener callback. Results are
 * written onto the shared CSkus constants.
 */
package com.seltadex.photofun.gpstore;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.seltadex.photofun.R;
import com.seltadex.photofun.ads.HAds;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HGPStore {
    /**
     * Request code passed to startIntentSenderForResult and matched again in onActivityResult.
     */
    private final int REQ_CODE= 1988;
    private IGPStore mCallback;
    private Context mCtx;
    private ServiceConnection mServiceConn;
    private IInAppBillingService mService;
    /**
     * mCurSku and mCurSkuBeingConsumed describe the single pending request; starting another
     * request overwrites them.
     */
    private CSkus mCurSku;
    private boolean mCurSkuBeingConsumed = false;

    public HGPStore(Context ctx, IGPStore listener) {
        mCtx = ctx;
        mCallback = listener;
    }

    /**
     * Reads shared CSkus state, so ads count as enabled until a purchases query or a purchase
     * marks NO_ADS owned.
     */
    public static boolean isAdEnabled() {
        return !CSkus.NO_ADS.isOwned();
    }

    public static boolean isPackUnlocked() {
        return CSkus.PACK.isOwned();
    }

    /**
     * Unbinds only after bind has created a connection.
     */
    public void unbind() {
        if (mServiceConn != null && mCtx != null) {
            mCtx.unbindService(mServiceConn);
        }
    }

    /**
     * Must be called from the hosting Activity's onActivityResult to finish a buy started by
     * buyItem.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                returnFailToCaller();
            }
            else {
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                JSONObject jo;
                try {
                    jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId");
                    String purchaseToken = jo.getString("purchaseToken");
                    // The returned productId must equal the id of the product being bought; the
                    // token is kept for a later consume.
                    if (sku != null && sku.equals(mCurSku.sku)) {
                        mCurSku.setIsOwned(true, purchaseToken);
                        returnSuccessToCaller(null);
                    }
                    else {
                        returnFailToCaller();
                    }
                } catch (JSONException e) {
                    returnFailToCaller();
                }
            }
        }
    }

    public void showBannerDialog() {
        if (mCtx != null) {
            // The buy button label includes the NO_ADS price, which is empty until an inventory
            // query has stored it.
            new MaterialDialog.Builder(mCtx)
                    .title(R.string.inapps_banner_dialog_title)
                    .content(R.string.inapps_banner_dialog_content)
                    .positiveText(String.format(mCtx.getResources().getString(R.string.inapps_banner_dialog_buy_btn), CSkus.NO_ADS.getPriceWithCurrency()))
                    .negativeText(R.string.dialog_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Asks HAds to skip its next interstitial before the purchase screen
                            // opens.
                            HAds.instance().doNotShowInterstitialNextTime();
                            mCurSku = CSkus.NO_ADS;
                            startPurchaseFlow();
                        }
                    }).show();
        }
    }

    /**
     * Loads prices and descriptions; the result arrives through onInventorySetupFinished.
     */
    public void configureInventory() {
        mCurSku = CSkus.INVENTORY_SETUP;
        startPurchaseFlow();
    }

    /**
     * Loads owned items; the result arrives through onPurchasesSetupFinished.
     */
    public void configurePurchases() {
        mCurSku = CSkus.PURCHASES_SETUP;
        startPurchaseFlow();
    }

    public void onConsumeProduct(CSkus sku) {
        // Null and the two marker entries have no purchase token to consume, so they are rejected
        // at once.
        if (sku == null || sku == CSkus.INVENTORY_SETUP || sku == CSkus.PURCHASES_SETUP) {
            returnFailToCaller();
        }
        else {
            mCurSku = sku;
            startConsumeFlow();
        }
    }

    public void startPackBuyProcess() {
        mCurSku = CSkus.PACK;
        startPurchaseFlow();
    }

    /**
     * The connection callback continues the pending request once the service is up, so the caller
     * does not wait on bind itself.
     */
    private void bind() {
        if (mCtx != null) {
            mServiceConn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Clearing mService makes isBound false, so the next startFlow binds again.
                    mService = null;
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    mService = IInAppBillingService.Stub.asInterface(service);
                    if (mCurSkuBeingConsumed)
                        consume();
                    else
                        purchase();
                }
            };
            // The intent is aimed explicitly at the store package, because the platform requires
            // explicit intents for service binding.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            // A false return means the service is unavailable; the dialog then reports failure
            // once it is dismissed.
            boolean success = mCtx.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            if (!success) {
                showGPConnectionNotAvailable();
            }
        }
        else {
            returnFailToCaller();
        }
    }

    private boolean isBound() {
        return mService != null;
    }

    /**
     * Failure is reported whether the user presses OK or cancels the dialog.
     */
    private void showGPConnectionNotAvailable() {
        if (mCtx != null) {
            new MaterialDialog.Builder(mCtx)
                    .title(R.string.inapps_no_gp_connection_title)
                    .content(R.string.inapps_no_gp_connection_content)
                    .positiveText(R.string.dialog_ok)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            returnFailToCaller();
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            returnFailToCaller();
                        }
                    })
                    .show();
        }
        else {
            returnFailToCaller();
        }
    }

    /**
     * The request state is copied and cleared before the callback runs, so the listener can start
     * a new request from inside it.
     */
    private void returnToCaller(boolean success, Bundle args) {
        CSkus sku = mCurSku;
        boolean skuWasConsumed = mCurSkuBeingConsumed;
        mCurSku = null;
        mCurSkuBeingConsumed = false;
        if (mCallback != null) {
            // With no pending sku, the result is still delivered through onPurchaseFinished with a
            // null product.
            if (sku == null) {
                //What to do here?
                mCallback.onPurchaseFinished(sku, args, success);
            }
            else if(sku == CSkus.INVENTORY_SETUP) {
                mCallback.onInventorySetupFinished(success);
            }
            else if(sku == CSkus.PURCHASES_SETUP) {
                mCallback.onPurchasesSetupFinished(success);
            }
            else if(skuWasConsumed) {
                mCallback.onProductConsumeFinished(sku, args, success);
            }
            else {
                mCallback.onPurchaseFinished(sku, args, success);
            }
        }
    }

    public void returnSuccessToCaller(Bundle args) {
        returnToCaller(true, null);
    }

    private void returnFailToCaller() {
        returnToCaller(false, null);
    }

    private void startFlow() {
        // With no pending sku, nothing happens and no callback fires.
        if (mCurSku != null) {
            if (mCallback != null) {
                if (mCurSkuBeingConsumed)
                    mCallback.onProductConsumeStarted(mCurSku, null);
                else
                    mCallback.onPurchaseStarted(mCurSku, null);
            }
            // When already bound, the work runs right away; otherwise it resumes in
            // onServiceConnected.
            if (!isBound()) {
                bind();
            }
            else {
                if (mCurSkuBeingConsumed)
                    consume();
                else
                    purchase();
            }
        }
    }

    private void startPurchaseFlow() {
        mCurSkuBeingConsumed = false;
        startFlow();
    }

    private void startConsumeFlow() {
        mCurSkuBeingConsumed = true;
        startFlow();
    }

    /**
     * Dispatches on the pending entry: the markers run their queries, and any other entry is
     * bought.
     */
    private void purchase() {
        if (mCurSku == null) {
            returnFailToCaller();
        }
        else if (mCurSku == CSkus.INVENTORY_SETUP) {
            getInventory();
        }
        else if (mCurSku == CSkus.PURCHASES_SETUP) {
            getPurchases();
        }
        else {
            buyItem();
        }
    }

    /**
     * Queries product details on a background thread and handles the Bundle on the UI thread.
     */
    private void getInventory() {
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... params) {
                Bundle skuDetails = null;
                if (mCtx != null) {
                    Bundle querySkus = new Bundle();
                    // The ids come from CSkus.getSkus under the billing API's ITEM_ID_LIST key.
                    querySkus.putStringArrayList("ITEM_ID_LIST", CSkus.getSkus());

                    try {
                        // A RemoteException leaves skuDetails null, which onPostExecute reports as
                        // a failure.
                        skuDetails = mService.getSkuDetails(3, mCtx.getPackageName(), "inapp", querySkus);
                    } catch (RemoteException e) {}
                }
                return skuDetails;
            }

            @Override
            protected void onPostExecute(Bundle skuDetails) {
                // A RESPONSE_CODE of 0 means success; a missing key also reads as 0.
                if (skuDetails == null || skuDetails.getInt("RESPONSE_CODE") != 0) {
                    returnFailToCaller();
                }
                else {
                    handleInventory(skuDetails);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses each DETAILS_LIST entry as JSON and copies its price and description onto the
     * constant whose id matches.
     */
    private void handleInventory(Bundle skuDetails) {
        if (skuDetails == null) {
            returnFailToCaller();
        }
        else {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList != null) {
                JSONObject o;
                for (String thisResponse : responseList) {
                    try {
                        o = new JSONObject(thisResponse);
                        // optString gives an empty string, never null, for a missing productId;
                        // that empty value matches the marker entries' empty ids.
                        String sku = o.optString("productId");
                        if (sku != null) {
                            CSkus[] skus = CSkus.values();
                            for (CSkus s : skus) {
                                if (s.sku.equals(sku)) {
                                    String price = o.optString("price");
                                    String desc = o.optString("description");
                                    s.setStoreInfo(price, desc);
                                    break;
                                }
                            }
                        }
                    }
                    catch (JSONException e) {
                        // One malformed entry fails the whole request, though entries before it
                        // have already been stored.
                        returnFailToCaller();
                        return;
                    }
                }
                // An empty DETAILS_LIST still counts as success.
                returnSuccessToCaller(null);
            }
            else {
                returnFailToCaller();
            }
        }
    }

    /**
     * Fetches the app's owned in-app items off the UI thread.
     */
    private void getPurchases() {
        new AsyncTask<Void, Void, Bundle>() {
            @Override
            protected Bundle doInBackground(Void... params) {
                Bundle ador = null;
                if (mCtx != null && mService != null) {
                    try {
                        // A null continuation token asks for the first batch of owned items only.
                        ador = mService.getPurchases(3, mCtx.getPackageName(), "inapp", null);
                    } catch (RemoteException e) {}
                }
                return ador;
            }

            @Override
            protected void onPostExecute(Bundle purchasesDetails) {
                if (purchasesDetails == null || purchasesDetails.getInt("RESPONSE_CODE") != 0) {
                    returnFailToCaller();
                }
                else {
                    handlePurchases(purchasesDetails);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * INAPP_PURCHASE_ITEM_LIST and INAPP_PURCHASE_DATA_LIST are parallel lists, read by the same
     * index.
     */
    private void handlePurchases(Bundle purchasesDetails) {
        if (purchasesDetails == null) {
            returnFailToCaller();
        }
        else {
            ArrayList<String> ownedSkus = purchasesDetails.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = purchasesDetails.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // Items are only marked owned here and never cleared, and an empty list still ends in
            // success.
            if (ownedSkus != null && ownedSkus.size() > 0) {
                int l = ownedSkus.size();
                for (int i=0; i<l; i++) {
                    String ownedSku = ownedSkus.get(i);
                    if (ownedSku != null) {
                        CSkus[] skus = CSkus.values();
                        for (CSkus s : skus) {
                            if (s.sku.equals(ownedSku)) {
                                try {
                                    // If the data entry at this index cannot be parsed, the
                                    // JSONException is swallowed, the item keeps its old state,
                                    // and the loop moves on.
                                    String purchaseData = purchaseDataList.get(i);
                                    JSONObject o = new JSONObject(purchaseData);
                                    String purchaseToken = o.getString("purchaseToken");

                                    s.setIsOwned(true, purchaseToken);
                                } catch (JSONException e) {}
                                break;
                            }
                        }
                    }
                }
            }
            returnSuccessToCaller(null);
        }
    }

    /**
     * mCtx must be an Activity, because the buy intent is launched with
     * startIntentSenderForResult.
     */
    private void buyItem() {
        if (mCtx == null || mCurSku == null) {
            returnFailToCaller();
        }
        else {
            try {
                // Uses billing API version 3 with an empty developer payload.
                Bundle buyIntentBundle = mService.getBuyIntent(3, mCtx.getPackageName(), mCurSku.sku, "inapp", "");
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                if (pendingIntent == null) {
                    returnFailToCaller();
                }
                else {
                    ((Activity)mCtx).startIntentSenderForResult(pendingIntent.getIntentSender(), REQ_CODE, new Intent(), 0, 0, 0);
                    int result = buyIntentBundle.getInt("RESPONSE_CODE");
                    if (result != 0) {
                        returnFailToCaller();
                    }
                }
            }
            catch (Exception e) {
                // Any exception, including a failed cast of mCtx, ends the request as a failure.
                returnFailToCaller();
            }
        }
    }

    /**
     * Consumes the pending product using its stored purchase token, which is an empty string if
     * the product was never marked owned.
     */
    private void consume() {
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                // The value stays -1 when the call is skipped or throws, so those cases read as a
                // failure.
                int response = -1;
                if (mCtx != null && mCurSku != null) {
                    try {
                        response = mService.consumePurchase(3, mCtx.getPackageName(), mCurSku.getPurchaseToken());
                    } catch (RemoteException e) {}
                }
                return response;
            }

            @Override
            protected void onPostExecute(Integer consumeResult) {
                if (consumeResult == null || consumeResult != 0) {
                    returnFailToCaller();
                }
                else {
                    // On success the product's ownership and token are cleared, so it can be
                    // bought again.
                    mCurSku.setIsNotOwned();
                    returnSuccessToCaller(null);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
