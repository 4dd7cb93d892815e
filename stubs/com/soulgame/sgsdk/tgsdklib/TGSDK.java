/*
 * Stand-in for the TGSDK ad SDK, which is not served; no ad network is reached. initialize succeeds
 * for a non-empty app id, a preload after that brings the ads in, and from then on any non-empty
 * unit can show, completing at once. Every event is posted to the main thread, as the SDK does.
 */
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.HashMap;

public class TGSDK {
    private static boolean debugModel = false;
    private static boolean initialized = false;
    private static boolean adsLoaded = false;
    private static ITGADListener adListener;
    private static ITGRewardVideoADListener rewardVideoADListener;

    public static void setDebugModel(boolean debug) {
        debugModel = debug;
    }

    /**
     * The activity and channel id are ignored and no server is reached; success hands back an
     * empty value map.
     */
    public static void initialize(Activity activity, final String appId, String channelId,
                                  final TGSDKServiceResultCallBack callback) {
        initialized = !TextUtils.isEmpty(appId);
        adsLoaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    callback.onFailure(null, "empty app id");
                } else {
                    callback.onSuccess(null, new HashMap<String, String>());
                }
            }
        });
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    public static void setRewardVideoADListener(ITGRewardVideoADListener listener) {
        rewardVideoADListener = listener;
    }

    public static void preloadAd(Activity activity, final ITGPreloadListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    listener.onPreloadFailed("", "not initialized");
                    return;
                }
                adsLoaded = true;
                listener.onPreloadSuccess("");
                listener.onVideoADLoaded("");
                listener.onCPADLoaded("");
            }
        });
    }

    /**
     * Any non-empty unit counts as ready once a preload has succeeded, whatever unit is asked for.
     */
    public static boolean couldShowAd(String adUnit) {
        return adsLoaded && !TextUtils.isEmpty(adUnit);
    }

    public static void showAd(Activity activity, final String adUnit) {
        final boolean canShow = couldShowAd(adUnit);
        post(new Runnable() {
            @Override
            public void run() {
                if (!canShow) {
                    adListener.onShowFailed(adUnit, "ad not ready");
                    return;
                }
                // A click and an award failure are never reported here.
                adListener.onShowSuccess(adUnit);
                adListener.onADComplete(adUnit);
                if (rewardVideoADListener != null) {
                    rewardVideoADListener.onADAwardSuccess(adUnit);
                }
                adListener.onADClose(adUnit);
            }
        });
    }

    private static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }

    /**
     * These lifecycle and result calls do nothing in this stub.
     */
    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
    }
}
