/*
 * Part of the Mintegral ad SDK stand-in (see MIntegralSDK), not a class of the SDK: one ad unit that
 * loads a single ad from the inventory and shows it. The handlers turn its results into their own
 * listener calls, on the main thread.
 */
package com.mintegral.msdk;

import com.mintegral.msdk.out.MIntegralSDKFactory;

public abstract class AdUnit {
    protected final String unitId;
    private boolean loaded = false;

    protected AdUnit(String unitId) {
        this.unitId = unitId;
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(String error);

    protected abstract void onShown();

    protected abstract void onShowFailed(String error);

    protected void request() {
        final boolean filled = MIntegralSDKFactory.getMIntegralSDK().serve(unitId, 1) != null;
        MIntegralSDK.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (filled) {
                    onLoaded();
                } else {
                    onLoadFailed("no fill");
                }
            }
        });
    }

    /** True from a load success to the next show. */
    protected boolean isLoaded() {
        return loaded;
    }

    protected void play() {
        final boolean shown = loaded;
        loaded = false;
        MIntegralSDK.post(new Runnable() {
            @Override
            public void run() {
                if (shown) {
                    onShown();
                } else {
                    onShowFailed("not loaded");
                }
            }
        });
    }
}
