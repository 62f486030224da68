// Stand-in of the Crashlytics kit: nothing is reported, there is no service to reach here.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
