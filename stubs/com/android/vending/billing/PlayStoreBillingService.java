// Stand-in of the Play Store's in-app billing service, for the host to hand to the app's bind intent.
// It answers unpaid: it knows only the products and purchases that a test's own call sets, gives no
// BUY_INTENT unless such a purchase was set, and consumes only a set purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStoreBillingService extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    private final Map<String, String> mProducts = new LinkedHashMap<>();
    private final Map<String, String> mPurchases = new LinkedHashMap<>();

    public PlayStoreBillingService(Context context) {
        mContext = context;
    }

    /** For a test's own call: the store lists this product. */
    public synchronized void setProduct(String sku, String price, String description) throws JSONException {
        mProducts.put(sku, new JSONObject().put("productId", sku).put("type", "inapp")
                .put("price", price).put("description", description).toString());
    }

    /** For a test's own call: the user owns this product. */
    public synchronized void setPurchase(String sku, String purchaseToken) {
        mPurchases.put(sku, purchaseToken);
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (mProducts.containsKey(sku)) {
                details.add(mProducts.get(sku));
            }
        }
        Bundle result = response(RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!mPurchases.containsKey(sku)) {
            return response(RESULT_USER_CANCELED);
        }
        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("INAPP_PURCHASE_DATA", purchaseData(sku));
        Bundle result = response(RESULT_OK);
        result.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, purchaseScreen, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = response(RESULT_OK);
        ArrayList<String> data = new ArrayList<>();
        for (String sku : mPurchases.keySet()) {
            data.add(purchaseData(sku));
        }
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(mPurchases.keySet()));
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        return result;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Map.Entry<String, String> purchase : mPurchases.entrySet()) {
            if (purchase.getValue().equals(purchaseToken)) {
                mPurchases.remove(purchase.getKey());
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }

    /**
     * Purchase data holds only productId and purchaseToken, whereas the store's data also carries
     * fields such as purchaseState and purchaseTime.
     */
    private String purchaseData(String sku) {
        try {
            return new JSONObject().put("productId", sku).put("purchaseToken", mPurchases.get(sku)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        return bundle;
    }
}
