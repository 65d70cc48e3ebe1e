package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for the reward that a Pangle rewarded ad grants. */
public class PAGRewardItem {
}
