// Stand-in of the Facebook SDK: there is no service to reach here, so initialising it does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
