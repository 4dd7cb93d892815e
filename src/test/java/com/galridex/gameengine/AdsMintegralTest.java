/*
 * Drives AdsMintegral against the MIntegralSDK inventory, which each test fills with one campaign
 * whose icon is a local file. Banners are checked through their view tree in the app's frame
 * layout. Interstitials and reward video are checked through Lua calls and log tags, with idle
 * advancing the main looper so that the posted SDK events arrive.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.secretlove2taptap.AppTestBase;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

public class AdsMintegralTest extends AppTestBase {
    private AdsMintegral ads;

    @Before
    public void freshAds() throws Exception {
        fresh(AdsMintegral.class);
        // The inventory is a static list, so without this clear, campaigns would pile up across
        // tests.
        MIntegralSDK.inventory.clear();
        MIntegralSDK.inventory.add(new Campaign("Puzzle Land", "Match three", "Install", iconUrl()));
        ads = AdsMintegral.getInstance();
        ads.init("app", "key");
    }

    /** The banner's ad layout: container, ad view, row, then the icon, title, text and button. */
    private static RelativeLayout adLayout(ViewGroup container) {
        // Depends on the exact nesting AdsMintegral builds. Any change to that tree breaks these
        // casts.
        return (RelativeLayout) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    /**
     * getRule returns 0 when no BELOW rule is set; otherwise it returns the id of the view this
     * one sits under.
     */
    private static int below(View view) {
        return ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRule(RelativeLayout.BELOW);
    }

    @Test
    public void bannerShowsTheCampaignLaidOutForItsSizeAndHides() throws Exception {
        // Banner 2 differs only in its size arguments, and that is what switches its layout to the
        // stacked form checked below.
        ads.addBanner(1, "unit", 320, 50, 320, 50, 640, 1136, 1080, 1920);
        ads.addBanner(2, "unit", 320, 300, 300, 250, 640, 1136, 1080, 1920);
        ads.showBanner(1);
        idle(0);
        // The test expects containers in addBanner order, so index 0 is banner 1 and index 1 is
        // banner 2.
        ViewGroup container = (ViewGroup) app.getFrameLayout().getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        final RelativeLayout layout = adLayout(container);
        assertEquals("Puzzle Land", ((TextView) layout.getChildAt(1)).getText().toString());
        assertEquals("Match three", ((TextView) layout.getChildAt(2)).getText().toString());
        assertEquals("Install", ((TextView) layout.getChildAt(3)).getText().toString());
        // In banner 1's layout, the text view is placed under the title.
        assertEquals(layout.getChildAt(1).getId(), below(layout.getChildAt(2)));
        // The icon comes from a background download, so the test polls instead of idling once.
        await(() -> ((ImageView) layout.getChildAt(0)).getDrawable() != null);
        // The copied icon file is 16 pixels wide.
        assertEquals(16, ((ImageView) layout.getChildAt(0)).getDrawable().getIntrinsicWidth());

        RelativeLayout stacked = adLayout((ViewGroup) app.getFrameLayout().getChildAt(1));
        // In banner 2's taller layout, the text goes under the icon instead of the title.
        assertEquals(stacked.getChildAt(0).getId(), below(stacked.getChildAt(2)));

        ads.hideBanner(1);
        // Hiding takes effect at once, without idling the looper.
        assertEquals(View.INVISIBLE, container.getVisibility());
    }

    @Test
    public void visibleBannerWithNoFillTriesAgain() {
        MIntegralSDK.inventory.clear();
        ads.addBanner(1, "unit", 320, 50, 320, 50, 640, 1136, 1080, 1920);
        ads.showBanner(1);
        idle(0);
        ViewGroup container = (ViewGroup) app.getFrameLayout().getChildAt(0);
        // With no fill, nothing is added to the container.
        assertEquals(0, container.getChildCount());
        // The asserted timeline: one load error at 0 s, a second by 60 s, still two at 89 s, and a
        // third at exactly 90 s.
        idle(60);
        idle(29);
        assertEquals(2, logs("AdsMintegralBanner").size());
        idle(1);
        assertEquals(Collections.nCopies(3, "onAdLoadError error: no fill"), logs("AdsMintegralBanner"));
    }

    @Test
    public void interstitialShowsVideoFirstThenCoolsDownAndFallsBackToThePlainOne() {
        // Loads a video unit and a plain unit, which is why two Ready events follow.
        ads.loadInterstitials("v", "p", true);
        idle(0);
        assertTrue(ads.isInterstitialReady());
        assertEquals(Arrays.asList("onAdsInterstitialReady", "onAdsInterstitialReady"), luaCalls());

        ShadowLog.clear();
        ads.showInterstitial(true);
        idle(0);
        // The video unit reloads after it closes, which gives the fourth event, a Ready.
        assertEquals(Arrays.asList("onAdsInterstitialStarted", "onAdsInterstitialReward", "onAdsInterstitialClosed",
                "onAdsInterstitialReady"), luaCalls());
        // This second show comes right after the first and is dropped. The count is still 4 after
        // 9 s. Once 10 s have passed, the next show adds its full four events.
        ads.showInterstitial(true);
        idle(9);
        assertEquals(4, luaCalls().size());
        idle(1);
        ads.showInterstitial(true);
        idle(0);
        assertEquals(8, luaCalls().size());
        // Only two video shows were logged, which confirms that the middle call did nothing.
        assertEquals(2, Collections.frequency(logs("AdsMintegralIntersV"), "onAdShow"));

        // With an empty video unit, the plain interstitial is shown instead.
        ads.loadInterstitials("", "p", true);
        idle(0);
        ads.showInterstitial(true);
        idle(0);
        assertTrue(logs("AdsMintegralInters").contains("onInterstitialShowSuccess"));
    }

    @Test
    public void rewardVideoRewardsWhenCompletedAndFailsWhenNothingLoaded() {
        ads.loadRewardVideo("r");
        idle(0);
        assertTrue(ads.isRewardVideoReady());
        ShadowLog.clear();
        ads.showRewardVideo();
        idle(0);
        // The reward video reloads after it closes, hence the trailing Ready.
        assertEquals(Arrays.asList("onAdsVideoStarted", "onAdsVideoReward", "onAdsVideoClosed", "onAdsVideoReady"),
                luaCalls());

        // Emptying the inventory makes the reload fail, so the next show reports only Failed.
        MIntegralSDK.inventory.clear();
        ads.loadRewardVideo("r");
        idle(0);
        assertFalse(ads.isRewardVideoReady());
        ShadowLog.clear();
        ads.showRewardVideo();
        idle(0);
        assertEquals(Collections.singletonList("onAdsVideoFailed"), luaCalls());
    }
}
