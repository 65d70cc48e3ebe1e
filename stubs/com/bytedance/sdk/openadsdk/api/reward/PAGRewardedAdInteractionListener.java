package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for the Pangle rewarded-ad interaction listener. */
public interface PAGRewardedAdInteractionListener {
    void onUserEarnedReward(PAGRewardItem item);
}
