/*
 * Stand-in for the Mintegral ad SDK's reward video listener (see MIntegralSDK).
 */
package com.mintegral.msdk.out;

public interface RewardVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onShowFail(String error);

    void onVideoAdClicked(String unitId);

    void onAdClose(boolean isCompleted, String rewardName, float rewardAmount);
}
