/*
 * Stand-in for the TGSDK ad SDK's preload listener; the SDK is not served.
 */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String adUnit);

    void onPreloadFailed(String adUnit, String message);

    void onCPADLoaded(String adUnit);

    void onVideoADLoaded(String adUnit);
}
