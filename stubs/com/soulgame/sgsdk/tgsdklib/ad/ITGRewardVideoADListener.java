/*
 * Stand-in for the TGSDK ad SDK's reward listener; the SDK is not served.
 */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGRewardVideoADListener {
    void onADAwardSuccess(String adUnit);

    void onADAwardFailed(String adUnit, String message);
}
