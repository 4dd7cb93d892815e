/*
 * Stand-in for the Mintegral ad SDK's reward video handler (see MIntegralSDK). A loaded video shows
 * and plays to its end at once, rewarding one of the reward id given to show.
 */
package com.mintegral.msdk.out;

import android.app.Activity;

import com.mintegral.msdk.AdUnit;

public class MTGRewardVideoHandler extends AdUnit {
    private RewardVideoListener listener;
    private String rewardId;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        super(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        request();
    }

    public boolean isReady() {
        return isLoaded();
    }

    public void show(String rewardId) {
        this.rewardId = rewardId;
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
        listener.onAdClose(true, rewardId, 1);
    }

    @Override
    protected void onShowFailed(String error) {
        listener.onShowFail(error);
    }
}
