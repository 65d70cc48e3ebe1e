package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;

/**
 * Stand-in for a Pangle rewarded ad: every request fills, and showing the ad reports the reward
 * to the interaction listener.
 */
public class PAGRewardedAd {

    private PAGRewardedAdInteractionListener listener;

    public static void loadAd(String adUnitId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        listener.onAdLoaded(new PAGRewardedAd());
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        // Rewards at once with no ad shown; Pangle rewards only after the ad is viewed.
        listener.onUserEarnedReward(new PAGRewardItem());
    }
}
