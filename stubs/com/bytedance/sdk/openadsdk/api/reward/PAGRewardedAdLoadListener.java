package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for the Pangle rewarded-ad load listener. */
public interface PAGRewardedAdLoadListener {
    void onAdLoaded(PAGRewardedAd ad);
}
