// Stand-in of Fabric: there is no service to reach here, so starting it with its kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
