/*
 * Asks ConnectivityManager for the active network on every call, with nothing cached; each check
 * answers false when there is no active network.
 */
package com.seltadex.photofun.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the active network.
 */
public class UNetwork {

    public static boolean isNetworkAvailable(Context ctx) {
        NetworkInfo info = getActiveNetworkInfo(ctx);
        return info != null && info.isConnected();
    }

    public static boolean isConnectedWifi(Context ctx) {
        return isConnected(ctx, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isConnectedMobile(Context ctx) {
        return isConnected(ctx, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(Context ctx, int type) {
        NetworkInfo info = getActiveNetworkInfo(ctx);
        // The type must also match, so a connected mobile network answers false for
        // isConnectedWifi.
        return info != null && info.isConnected() && info.getType() == type;
    }

    private static NetworkInfo getActiveNetworkInfo(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This may be null when there is no default network, hence the null checks above.
        return cm.getActiveNetworkInfo();
    }
}
