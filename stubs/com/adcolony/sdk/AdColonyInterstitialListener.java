package com.adcolony.sdk;

/** Stand-in for the AdColony interstitial request listener. */
public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial interstitial);
}
