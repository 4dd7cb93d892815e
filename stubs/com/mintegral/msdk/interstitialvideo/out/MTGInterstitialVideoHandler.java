/*
 * Stand-in for the Mintegral ad SDK's interstitial video handler (see MIntegralSDK). A loaded video
 * shows and plays to its end at once.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.AdUnit;

public class MTGInterstitialVideoHandler extends AdUnit {
    private InterstitialVideoListener listener;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        super(unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request();
    }

    public void show() {
        play();
    }

    @Override
    protected void onLoaded() {
        listener.onLoadSuccess(unitId);
        listener.onVideoLoadSuccess(unitId);
    }

    @Override
    protected void onLoadFailed(String error) {
        listener.onVideoLoadFail(error);
    }

    @Override
    protected void onShown() {
        listener.onAdShow();
        listener.onAdClose(true);
    }

    @Override
    protected void onShowFailed(String error) {
        listener.onShowFail(error);
    }
}
