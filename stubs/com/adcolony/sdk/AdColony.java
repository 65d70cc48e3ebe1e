package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdColony ad SDK: configuring answers at once and every interstitial request
 * fills.
 */
public class AdColony {

    public static boolean configure(Activity activity, String appId) {
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        // Calls back before returning; AdColony fills later, asynchronously.
        listener.onRequestFilled(new AdColonyInterstitial());
        return true;
    }
}
