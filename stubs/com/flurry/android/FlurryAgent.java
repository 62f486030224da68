// Stand-in of the Flurry analytics agent: there is no service to reach here, so nothing is sent.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static void setLogEnabled(boolean logEnabled) {
    }

    public static void init(Context context, String apiKey) {
    }
}
