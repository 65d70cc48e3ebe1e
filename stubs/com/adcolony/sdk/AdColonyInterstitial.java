package com.adcolony.sdk;

/** Stand-in for an AdColony interstitial ad: there is no ad to show. */
public class AdColonyInterstitial {

    /**
     * Displays nothing, while AdColony's show displays the ad.
     */
    public boolean show() {
        return true;
    }
}
