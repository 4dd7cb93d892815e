/*
 * Stand-in for the Mintegral ad SDK's interstitial handler (see MIntegralSDK). A loaded ad shows
 * and closes at once.
 */
package com.mintegral.msdk.out;

import android.content.Context;

import com.mintegral.msdk.AdUnit;

import java.util.Map;

public class MTGInterstitialHandler extends AdUnit {
    private InterstitialListener listener;

    /**
     * Only unit_id is read and the context is ignored; no ad is drawn, so onInterstitialAdClick is
     * never called.
     */
    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        super((String) properties.get("unit_id"));
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        request();
    }

    public void show() {
        play();
    }

    @Override
    protected void onLoaded() {
        listener.onInterstitialLoadSuccess();
    }

    @Override
    protected void onLoadFailed(String error) {
        listener.onInterstitialLoadFail(error);
    }

    @Override
    protected void onShown() {
        listener.onInterstitialShowSuccess();
        listener.onInterstitialClosed();
    }

    @Override
    protected void onShowFailed(String error) {
        listener.onInterstitialShowFail(error);
    }
}
