// Interface of Google Play's in-app billing service (version 3), as HGPStore calls it. Debian's aidl
// compiles it at build time.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
    Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
    int consumePurchase(int apiVersion, String packageName, String purchaseToken);
}
