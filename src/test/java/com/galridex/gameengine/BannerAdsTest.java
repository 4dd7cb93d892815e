/*
 * Checks BannerAds' smart banners. It checks how createSmartBanner sizes and places its containers
 * from the frame size given as the last two arguments. It also checks that each container is
 * filled with its own campaign, in inventory order. Two campaigns are stocked so the banners can
 * be told apart; the second one has an empty icon URL.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galridex.secretlove2taptap.AppTestBase;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

public class BannerAdsTest extends AppTestBase {
    private BannerAds banners;

    @Before
    public void freshBanners() throws Exception {
        fresh(BannerAds.class);
        MIntegralSDK.inventory.clear();
        MIntegralSDK.inventory.add(new Campaign("Puzzle Land", "Match three", "Install", iconUrl()));
        MIntegralSDK.inventory.add(new Campaign("Farm Days", "Grow crops", "Play", ""));
        banners = BannerAds.getInstance();
        banners.init(activity, app.getFrameLayout(), "id", "key");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void tallContainerGetsWideBannersFilledWithCampaignsThatShowHideAndMove() throws Exception {
        // The calls come from a separate thread. The assertions after idle(0) expect the view work
        // to have been posted to the main thread.
        Thread game = new Thread(() -> {
            banners.createSmartBanner("id", "key", "unit", 2, 640, 0, 50, 50, 1080, 540, 1080, 1920);
            banners.showBanner(1);
        });
        game.start();
        game.join();
        idle(0);
        assertEquals(2, app.getFrameLayout().getChildCount());
        ViewGroup first = (ViewGroup) app.getFrameLayout().getChildAt(0);
        ViewGroup second = (ViewGroup) app.getFrameLayout().getChildAt(1);
        assertEquals(View.INVISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
        // Each of the two banners initialises the SDK with the same id and key, so init is logged
        // twice.
        assertEquals(2, Collections.frequency(logs("MIntegralSDK"), "init {app_key=key, app_id=id}"));
        assertEquals(1080, first.getLayoutParams().width);
        assertEquals(100, first.getLayoutParams().height);
        // 1820 is the 1920 frame height less the 100 banner height, so the first banner sits flush
        // with the bottom.
        assertEquals(1820f, first.getY(), 0f);
        assertEquals(910f, second.getY(), 0f);

        final ViewGroup row = (ViewGroup) ((ViewGroup) first.getChildAt(0)).getChildAt(0);
        ViewGroup texts = (ViewGroup) row.getChildAt(1);
        assertEquals("Puzzle Land", text(texts.getChildAt(0)));
        assertEquals("Match three", text(texts.getChildAt(1)));
        assertEquals("Install", text(row.getChildAt(2)));
        ViewGroup secondRow = (ViewGroup) ((ViewGroup) second.getChildAt(0)).getChildAt(0);
        // The second banner shows the second campaign.
        assertEquals("Farm Days", text(((ViewGroup) secondRow.getChildAt(1)).getChildAt(0)));
        // Only the first campaign has an icon, and the poll waits for its download.
        await(() -> ((ImageView) row.getChildAt(0)).getDrawable() != null);
        assertEquals(16, ((ImageView) row.getChildAt(0)).getDrawable().getIntrinsicWidth());

        // Showing an already visible banner keeps it visible, and hiding takes effect at once.
        banners.showBanner(1);
        assertEquals(View.VISIBLE, second.getVisibility());
        banners.hideBanner(1);
        assertEquals(View.INVISIBLE, second.getVisibility());
        // setBannerY(0, 270) is expected to give y 910, the same y the second banner got at
        // creation.
        banners.setBannerY(0, 270);
        assertEquals(910f, first.getY(), 0f);
    }

    @Test
    public void wideContainerSizesBannersFromItsHeight() {
        // Same arguments with the frame turned to 1920x1080: the width follows the frame's 1920
        // and the height is 200 instead of 100. Called on the main thread, the views exist without
        // idling.
        banners.createSmartBanner("id", "key", "unit", 2, 640, 0, 50, 50, 1080, 540, 1920, 1080);
        ViewGroup first = (ViewGroup) app.getFrameLayout().getChildAt(0);
        assertEquals(1920, first.getLayoutParams().width);
        assertEquals(200, first.getLayoutParams().height);
    }
}
