/*
 * Stand-in for the TGSDK ad SDK's service result callback; the SDK is not served, so its members
 * that AdManager uses are written here.
 */
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onSuccess(Object result, Map<String, String> values);

    void onFailure(Object result, String message);
}
