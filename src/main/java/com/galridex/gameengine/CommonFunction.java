/*
 * Routes the Android activity's lifecycle and activity results to the ad and share managers, and
 * carries Java events back to the game as Lua global calls. initInstance has to run first: it
 * stores the activity in the singleton and gives it to ShareManager. Every static onAds* callback
 * goes through onCommonCallback, which reads that stored activity to reach the GL thread, so no
 * callback can be delivered before initInstance.
 */
package com.galridex.gameengine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.galridex.secretlove2taptap.ShareManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Singleton between the activity and the game's Java services. The activity hands its lifecycle and
 * results on through here, and every static callback reaches the game as a call to a Lua global on
 * the engine's GL thread.
 */
public class CommonFunction {
    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each build their
     * own.
     */
    private static CommonFunction instance;

    /**
     * Set by initInstance and read by every static callback to queue work on the GL thread.
     */
    private Cocos2dxActivity activity;
    private boolean appSessionLock = false;

    private CommonFunction() {
    }

    public static synchronized CommonFunction getInstance() {
        if (instance == null) {
            instance = new CommonFunction();
        }
        return instance;
    }

    public void initInstance(Cocos2dxActivity activity, FrameLayout frameLayout) {
        this.activity = activity;
        ShareManager.getInstance().init(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStart() {
        AdManager.getInstance().start();
    }

    public void onResume() {
        AdManager.getInstance().resume();
    }

    public void onPause() {
        AdManager.getInstance().pause();
    }

    public void onStop() {
        AdManager.getInstance().stop();
    }

    public void onDestroy() {
        AdManager.getInstance().destroy();
    }

    /**
     * The request code is not filtered here, so both managers receive every result, ShareManager
     * first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        AdManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AdManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setAppSessionLock(boolean lock) {
        appSessionLock = lock;
    }

    /**
     * Calls the Lua global named key with value, on the GL thread.
     */
    public static void onCommonCallback(final String key, final String value) {
        // runOnGLThread only queues the Runnable and returns at once, so Lua runs later on the GL
        // thread, not on the caller's thread. key and value are final so that the Runnable can
        // capture them.
        getInstance().activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(key, value);
            }
        });
    }

    /**
     * Every ad callback passes an empty string as the value, so the name of the global alone tells
     * the game which event happened.
     */
    public static void onAdsVideoReady() {
        onCommonCallback("onAdsVideoReady", "");
    }

    public static void onAdsVideoStarted() {
        onCommonCallback("onAdsVideoStarted", "");
    }

    public static void onAdsVideoFailed() {
        onCommonCallback("onAdsVideoFailed", "");
    }

    public static void onAdsVideoClosed() {
        onCommonCallback("onAdsVideoClosed", "");
    }

    public static void onAdsVideoReward() {
        onCommonCallback("onAdsVideoReward", "");
    }

    public static void onAdsInterstitialReady() {
        onCommonCallback("onAdsInterstitialReady", "");
    }

    public static void onAdsInterstitialStarted() {
        onCommonCallback("onAdsInterstitialStarted", "");
    }

    public static void onAdsInterstitialFailed() {
        onCommonCallback("onAdsInterstitialFailed", "");
    }

    public static void onAdsInterstitialClosed() {
        onCommonCallback("onAdsInterstitialClosed", "");
    }

    public static void onAdsInterstitialReward() {
        onCommonCallback("onAdsInterstitialReward", "");
    }
}
