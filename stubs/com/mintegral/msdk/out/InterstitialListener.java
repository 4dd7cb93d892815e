/*
 * Stand-in for the Mintegral ad SDK's interstitial listener (see MIntegralSDK).
 */
package com.mintegral.msdk.out;

public interface InterstitialListener {
    void onInterstitialLoadSuccess();

    void onInterstitialLoadFail(String error);

    void onInterstitialShowSuccess();

    void onInterstitialShowFail(String error);

    void onInterstitialAdClick();

    void onInterstitialClosed();
}
