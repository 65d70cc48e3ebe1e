package com.bytedance.sdk.openadsdk.api.reward;

/** Stand-in for a Pangle rewarded-ad request. */
public class PAGRewardedRequest {
}
