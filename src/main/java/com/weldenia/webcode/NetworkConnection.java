/*
 * Reads the system's current default network and reports whether it has a connection; it checks
 * link state only and never contacts a host.
 */
package com.weldenia.webcode;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the click listeners whether a request can be made at all.
 */
public class NetworkConnection {

    /* True when the device's active network is connected */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // No default network gives null, which counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
