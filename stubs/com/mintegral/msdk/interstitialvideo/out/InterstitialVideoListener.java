/*
 * Stand-in for the Mintegral ad SDK's interstitial video listener (see MIntegralSDK).
 */
package com.mintegral.msdk.interstitialvideo.out;

public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId);

    void onVideoLoadSuccess(String unitId);

    void onVideoLoadFail(String error);

    void onAdShow();

    void onShowFail(String error);

    void onVideoAdClicked(String unitId);

    void onAdClose(boolean isCompleted);
}
