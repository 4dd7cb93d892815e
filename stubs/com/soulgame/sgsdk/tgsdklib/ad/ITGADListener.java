/*
 * Stand-in for the TGSDK ad SDK's ad listener; the SDK is not served.
 */
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String adUnit);

    void onShowFailed(String adUnit, String message);

    void onADComplete(String adUnit);

    void onADClick(String adUnit);

    void onADClose(String adUnit);
}
