/*
 * Checks AdManager against the TGSDK events as the game sees them. Each scenario prepares units,
 * advances the main looper with idle, and compares the Lua globals called. A fresh AdManager and a
 * cleared reward-video listener for each test keep one test's events from reaching another test's
 * instance.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galridex.secretlove2taptap.AppTestBase;
import com.soulgame.sgsdk.tgsdklib.TGSDK;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class AdManagerTest extends AppTestBase {
    private AdManager ads;

    @Before
    public void freshAdManager() throws ReflectiveOperationException {
        fresh(AdManager.class);
        // The listener is set on the TGSDK class, not on an instance, so one left by an earlier
        // test's AdManager is cleared here.
        TGSDK.setRewardVideoADListener(null);
        ads = AdManager.getInstance();
    }

    @Test
    public void rewardedVideoIsReadyAfterThePreloadAndRewardsWhenShown() {
        ads.init("game");
        ads.prepareVideo("video");
        assertFalse(ads.isVideoReady());
        // Loading completes only when the posted events run, so readiness stays false until the
        // looper is idled.
        idle(0);
        assertTrue(ads.isVideoReady());
        assertEquals(Collections.singletonList("onAdsVideoReady"), luaCalls());

        ShadowLog.clear();
        ads.showVideo();
        idle(0);
        assertEquals(Arrays.asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed"), luaCalls());
    }

    @Test
    public void videoUnitThatCannotShowFails() {
        ads.init("game");
        ads.prepareVideo("");
        idle(0);
        ads.showVideo();
        idle(0);
        assertEquals(Collections.singletonList("onAdsVideoFailed"), luaCalls());
    }

    @Test
    public void interstitialsPreferVideoFallBackToHtmlAndRewardOnlyWhenRewardable() {
        ads.init("game");
        ads.prepareInterstitial("video", "html", false);
        idle(0);
        assertTrue(ads.hasInterstitialReady());
        // There is one Ready event per unit, because both the video and the html unit load.
        assertEquals(Arrays.asList("onAdsInterstitialReady", "onAdsInterstitialReady"), luaCalls());

        ShadowLog.clear();
        // Both shows use the video unit, as the two interstitialVideo log lines prove. Only the
        // call with true gets a Reward event.
        ads.showInterstitial(true);
        idle(0);
        ads.showInterstitial(false);
        idle(0);
        assertEquals(Arrays.asList("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed",
                "onAdsInterstitialStarted", "onAdsInterstitialClosed"), luaCalls());
        assertEquals(2, Collections.frequency(logs("AdsYomob"), "onShowSuccess interstitialVideo"));

        // With no video unit, the html unit is the one shown.
        ads.prepareInterstitial("", "html", true);
        ads.showInterstitial(true);
        idle(0);
        assertTrue(logs("AdsYomob").contains("onShowSuccess interstitial"));
    }

    @Test
    public void failedPreloadIsTriedAgainEveryThirtySeconds() {
        // An empty id leaves the SDK uninitialised, so the preload fails. The checks at 29 s and
        // 30 s pin the retry to exactly 30 s after the first failure.
        ads.init("");
        idle(0);
        idle(29);
        assertEquals(1, Collections.frequency(logs("AdsYomob"), "onPreloadFailed  not initialized"));
        idle(1);
        assertEquals(2, Collections.frequency(logs("AdsYomob"), "onPreloadFailed  not initialized"));
    }
}
