/*
 * Wraps the Mintegral SDK in a singleton that the game calls to show banners, interstitials and
 * rewarded videos, and reports each ad's lifecycle back through static CommonFunction
 * notifications. init must succeed first: every public method except getInstance returns early, or
 * reports false, until it has, and most pass their work to the activity's UI thread with
 * runOnUiThread. Each ad kind is an inner class that owns its SDK handler and is also that
 * handler's listener. A canShow flag ignores show calls while an ad is playing. The interstitial
 * kinds also keep a loaded flag. Failed loads retry on 30-second CountDownTimers, and closed ads
 * reload at once.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.secretlove2taptap.SmartApplication;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdsMintegral {
    /**
     * Created lazily by getInstance. The inner interstitial classes also read this field to call
     * showInterstitial again after a failed show.
     */
    private static AdsMintegral instance = null;
    /**
     * Only init sets this, once the activity exists and SDK init has been posted. It does not wait
     * for the posted SDK init to run, so when init is called off the UI thread it can be true a
     * moment before the SDK is initialised.
     */
    private boolean initialized = false;
    /**
     * Created by init. Entries are added and searched only inside runnables posted to the UI
     * thread. adIds are not checked for uniqueness, and lookups stop at the first match.
     */
    private List<BannerAd> banners = null;
    /**
     * Fallback interstitial, built only when loadInterstitials gets a non-empty unit id. It is
     * otherwise null, and showInterstitial and isInterstitialReady check for that before use.
     */
    private InterstitialAd interstitial = null;
    /**
     * Preferred interstitial; showInterstitial tries it before the plain one.
     */
    private InterstitialVideoAd interstitialVideo = null;
    private RewardVideoAd rewardVideo = null;

    private AdsMintegral() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AdsMintegral getInstance() {
        if (instance == null) {
            instance = new AdsMintegral();
        }
        return instance;
    }

    /**
     * Initialises the SDK once. Without an activity it returns with initialized still false, so a
     * later call can try again; each such try replaces the banners list.
     */
    public synchronized void init(final String appId, final String appKey) {
        if (initialized)
            return;
        banners = new ArrayList<BannerAd>();
        // Each ad constructor that makes an SDK handler with an activity reads this same activity
        // again later.
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            // The SDK init runs on the UI thread with the application object as context. It runs
            // immediately when init is called from that thread, and otherwise possibly after this
            // method has returned.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SmartApplication instance = SmartApplication.getInstance();
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    Map<String, String> config = sdk.getMTGConfigurationMap(appId, appKey);
                    sdk.init(config, instance);
                }
            });
        } else {
            return;
        }
        initialized = true;
    }

    /**
     * Queues creation of a banner. Positions and sizes are in the caller's reference space
     * (referenceWidth x referenceHeight), and BannerAd maps them to screenWidth x screenHeight
     * pixels. The banner starts loading at once but stays invisible until showBanner.
     */
    public void addBanner(final int adId,
                          final String unitId,
                          final float posX,
                          final float posY,
                          final float widthDp,
                          final float heightDp,
                          final float referenceWidth,
                          final float referenceHeight,
                          final float screenWidth,
                          final float screenHeight) {
        if (!initialized)
            return;
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BannerAd banner = new BannerAd(adId,
                            unitId,
                            posX,
                            posY,
                            widthDp,
                            heightDp,
                            referenceWidth,
                            referenceHeight,
                            screenWidth,
                            screenHeight);
                    // Added only after construction, which has already started the ad load and
                    // attached the container.
                    banners.add(banner);
                }
            });
        }
    }

    /**
     * Makes the first banner whose adId matches visible and starts its refresh cycle; an unknown
     * adId does nothing. The lookup is posted after any earlier addBanner runnable, so calling
     * this right after addBanner still finds the new banner.
     */
    public void showBanner(final int adId) {
        if (!initialized)
            return;
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BannerAd banner : banners) {
                        if (banner.getAdId() == adId) {
                            banner.show();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Only makes the container invisible. A refresh already scheduled still fires once, but its
     * onAdLoaded sees the banner hidden and schedules no further refresh.
     */
    public void hideBanner(final int adId) {
        if (!initialized)
            return;
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (BannerAd banner : banners) {
                        if (banner.getAdId() == adId) {
                            banner.hide();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Replaces the interstitial objects on the UI thread, and control becomes each new ad's
     * reportResult until show(control) overwrites it. An empty unitId leaves any existing plain
     * interstitial in place.
     */
    public void loadInterstitials(final String videoUnitId, final String unitId, final boolean control) {
        if (!initialized)
            return;
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The video interstitial is always rebuilt here, whatever videoUnitId holds.
                    interstitialVideo = new InterstitialVideoAd(videoUnitId, control);
                    if (!TextUtils.isEmpty(unitId)) {
                        interstitial = new InterstitialAd(unitId, control);
                    }
                }
            });
        }
    }

    /**
     * Reads the loaded flags that the load callbacks set. It is false until a load has succeeded,
     * and also before the posted loadInterstitials runnable has run.
     */
    public boolean isInterstitialReady() {
        if (!initialized)
            return false;
        return ((interstitialVideo != null && interstitialVideo.isLoaded()) ||
                (interstitial != null && interstitial.isLoaded()));
    }

    /**
     * Runs on the caller's thread and prefers the video interstitial over the plain one. If
     * neither is loaded, it only logs and restarts loading for each existing ad that is not
     * loaded; no failure notification is sent from here.
     */
    public void showInterstitial(boolean control) {
        if (!initialized)
            return;
        boolean played = false;
        if (interstitialVideo != null) {
            Log.v("AdsMintegral", "intervideo ready?   _interstitialVideo: " + interstitialVideo.isLoaded());
            if (interstitialVideo.isLoaded()) {
                // show(control) overwrites the ad's reportResult, which decides whether its ready,
                // failed and reward notifications are sent; started and closed are always sent.
                interstitialVideo.show(control);
                played = true;
            }
        }
        // Once the video ad was handed to show, played blocks this fallback, even when show then
        // did nothing because canShow was still false.
        if (!played && interstitial != null) {
            Log.v("AdsMintegral", "inter ready?   _interstitial: " + interstitial.isLoaded());
            if (interstitial.isLoaded()) {
                interstitial.show(control);
                played = true;
            }
        }
        // Reaching here means neither ad was loaded, or no ad object exists yet.
        if (!played) {
            Log.v("AdsMintegral", "Fail to play interstitial");
            if (interstitialVideo != null && !interstitialVideo.isLoaded()) {
                interstitialVideo.load();
            }
            if (interstitial != null && !interstitial.isLoaded()) {
                interstitial.load();
            }
        }
    }

    /**
     * Replaces the reward video ad; the new object starts loading in its constructor.
     */
    public void loadRewardVideo(final String unitId) {
        if (!initialized)
            return;
        Activity activity = SmartApplication.getInstance().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideo = new RewardVideoAd(unitId);
                }
            });
        }
    }

    /**
     * Asks the SDK handler directly rather than a local flag, unlike the interstitials.
     */
    public boolean isRewardVideoReady() {
        if (!initialized)
            return false;
        if (rewardVideo != null)
            return rewardVideo.isReady();
        return false;
    }

    /**
     * Without a reward ad object it does nothing and reports no failure. The show itself,
     * including the not-ready failure report, runs on the UI thread.
     */
    public void showRewardVideo() {
        if (!initialized)
            return;
        if (rewardVideo != null) {
            Activity activity = SmartApplication.getInstance().getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rewardVideo.show();
                    }
                });
            }
        }
    }

    /**
     * Rewarded video: it loads on construction, reloads after every close or failed show, and
     * retries a failed load after 30 seconds. canShow blocks a second show until the current one
     * ends, and rewarded lets a click count as earning the reward.
     */
    private class RewardVideoAd implements RewardVideoListener {
        private MTGRewardVideoHandler handler;
        private String unitId;
        /**
         * Cleared when a show is handed to the SDK, and set again only in onShowFail or onAdClose.
         */
        private boolean canShow;
        /**
         * Reset in onAdShow and set by a click; onAdClose reads it.
         */
        private boolean rewarded;

        /**
         * Without an activity no handler is made, so isReady stays false and every show reports
         * failure.
         */
        RewardVideoAd(String unitId) {
            this.unitId = unitId;
            canShow = true;
            rewarded = false;
            Activity activity = SmartApplication.getInstance().getActivity();
            if (activity != null) {
                handler = new MTGRewardVideoHandler(activity, this.unitId);
                handler.setRewardVideoListener(this);
                handler.load();
            }
        }

        public boolean isReady() {
            if (handler != null)
                return handler.isReady();
            return false;
        }

        /**
         * When the ad is ready but already playing (canShow false), this returns silently with no
         * notification.
         */
        public void show() {
            if (isReady()) {
                if (canShow) {
                    canShow = false;
                    handler.show(unitId);
                }
            } else {
                CommonFunction.onAdsVideoFailed();
            }
        }

        /* Reward Call Back Methods */

        @Override
        public void onVideoLoadSuccess(String unitId) {
            Log.d("AdsMintegralVideo", "onVideoLoadSuccess unitId: " + unitId);
            // Sent on every successful load, including reloads after a close, so the game can get
            // several ready notifications over a session.
            CommonFunction.onAdsVideoReady();
        }

        @Override
        public void onLoadSuccess(String unitId) {
        }

        @Override
        public void onVideoLoadFail(String error) {
            Log.d("AdsMintegralVideo", "onVideoLoadFail error: " + error);
            // The CountDownTimer is used only as a one-shot delay: onTick does nothing and
            // onFinish reloads after 30000 ms.
            new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    handler.load();
                }
            }.start();
        }

        @Override
        public void onAdShow() {
            Log.d("AdsMintegralVideo", "onAdShow");
            // Reset for each showing, so a click during an earlier ad cannot grant this one's
            // reward.
            rewarded = false;
            CommonFunction.onAdsVideoStarted();
        }

        @Override
        public void onShowFail(String error) {
            Log.d("AdsMintegralVideo", "onShowFail error: " + error);
            // Showing is allowed again before the reload, so the next show can play once the new
            // load succeeds.
            canShow = true;
            CommonFunction.onAdsVideoFailed();
            handler.load();
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            Log.e("AdsMintegralVideo", "onVideoAdClicked");
            // A click counts as earning the reward even when the video is not watched to the end.
            rewarded = true;
        }

        @Override
        public void onAdClose(boolean isCompleted, String rewardName, float rewardAmount) {
            Log.d("AdsMintegralVideo", "onAdClose is completed: " + isCompleted + " reward name: " + rewardName + " amount: " + rewardAmount);
            canShow = true;
            // The reward goes out before the closed notification. For example, isCompleted false
            // after a click still sends the reward and then closed.
            if (isCompleted || rewarded) {
                CommonFunction.onAdsVideoReward();
            }
            CommonFunction.onAdsVideoClosed();
            // Reloads at once so the next rewarded video is ready; canShow was reopened above.
            handler.load();
        }
    }

    /**
     * Video interstitial. Its readiness comes from its own loaded flag, not from the handler.
     * After a close it reloads at once but accepts a new show only after a 10-second timer.
     */
    private class InterstitialVideoAd implements InterstitialVideoListener {
        private MTGInterstitialVideoHandler handler;
        private String unitId;
        private boolean canShow;
        /**
         * Set by the constructor and again by every show call, so the latest caller's choice
         * applies to the callbacks that follow, including those of the next reload.
         */
        private boolean reportResult;
        /**
         * True from a load success until the ad starts or fails to show.
         */
        private boolean loaded;

        InterstitialVideoAd(String unitId, boolean reportResult) {
            this.unitId = unitId;
            canShow = true;
            this.reportResult = reportResult;
            loaded = false;
            Activity activity = SmartApplication.getInstance().getActivity();
            if (activity != null) {
                handler = new MTGInterstitialVideoHandler(activity, this.unitId);
                handler.setInterstitialVideoListener(this);
                handler.load();
            }
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * showInterstitial calls this when nothing could be played.
         */
        public void load() {
            handler.load();
        }

        public void show(boolean control) {
            if (handler == null) {
                return;
            }
            this.reportResult = control;
            // The session lock is cleared on every show attempt, whether or not an ad plays, and
            // again in onAdClose.
            CommonFunction.getInstance().setAppSessionLock(false);
            // If loaded is true but canShow is false, as in the 10 s after a close, this returns
            // without showing or reporting anything.
            if (loaded) {
                if (canShow) {
                    canShow = false;
                    handler.show();
                }
            } else {
                if (reportResult) {
                    CommonFunction.onAdsInterstitialFailed();
                }
            }
        }

        /* Interstitial Call Back Methods */
        @Override
        public void onVideoLoadSuccess(String unitId) {
            Log.d("AdsMintegralIntersV", "onInterstitialVideoLoadSuccess unitId: " + unitId);
            // Set before notifying, so a caller reacting to the ready notification already sees
            // isInterstitialReady return true.
            loaded = true;
            if (reportResult) {
                CommonFunction.onAdsInterstitialReady();
            }
        }

        @Override
        public void onLoadSuccess(String unitId) {
        }

        @Override
        public void onVideoLoadFail(String error) {
            Log.d("AdsMintegralIntersV", "onInterstitialVideoLoadFail error: " + error);
            // The same one-shot 30 s retry delay as the reward video; loaded stays false in the
            // meantime.
            new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    handler.load();
                }
            }.start();
        }

        @Override
        public void onAdShow() {
            Log.d("AdsMintegralIntersV", "onAdShow");
            // Cleared on start, so isInterstitialReady is false while the ad plays and until the
            // reload made on close succeeds.
            loaded = false;
            CommonFunction.onAdsInterstitialStarted();
        }

        @Override
        public void onShowFail(String error) {
            Log.d("AdsMintegralIntersV", "onShowFail error: " + error);
            canShow = true;
            loaded = false;
            // Falls back through the singleton, passing the same reportResult. With this ad's
            // loaded now false, showInterstitial plays the plain interstitial if it is loaded, and
            // otherwise restarts loading for each ad that is not loaded. The failure notification
            // below is still sent when reportResult is true, even if the fallback started the
            // other ad.
            instance.showInterstitial(reportResult);
            if (reportResult) {
                CommonFunction.onAdsInterstitialFailed();
            }
        }

        @Override
        public void onVideoAdClicked(String unitId) {
            Log.d("AdsMintegralIntersV", "onVideoAdClicked unitId: " + unitId);
        }

        @Override
        public void onAdClose(boolean isCompleted) {
            Log.d("AdsMintegralIntersV", "onAdClose is completed " + isCompleted);
            // The reload starts before the notifications, and canShow stays false for 10 s. For
            // example, with a close at 0 s and a load success at 3 s, a show at 5 s does nothing
            // silently, while a show at 11 s plays.
            handler.load();
            // With reportResult true, every close sends the reward, whatever isCompleted says.
            if (reportResult) {
                CommonFunction.onAdsInterstitialReward();
            }
            CommonFunction.onAdsInterstitialClosed();
            CommonFunction.getInstance().setAppSessionLock(false);
            new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    canShow = true;
                }
            }.start();
        }
    }

    /**
     * Plain interstitial, built on the application context rather than the activity, so the
     * constructor always makes a handler. It follows the same loaded, canShow and reportResult
     * rules as InterstitialVideoAd, using preload where the video ad calls load.
     */
    private class InterstitialAd implements InterstitialListener {
        private MTGInterstitialHandler handler;
        private String unitId;
        private boolean canShow;
        private boolean reportResult;
        private boolean loaded;

        InterstitialAd(String unitId, boolean reportResult) {
            SmartApplication instance = SmartApplication.getInstance();
            this.unitId = unitId;
            canShow = true;
            this.reportResult = reportResult;
            loaded = false;
            // The handler takes its unit through a property map rather than a constructor
            // argument.
            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("unit_id", this.unitId);
            handler = new MTGInterstitialHandler(instance, properties);
            handler.setInterstitialListener(this);
            handler.preload();
        }

        public void load() {
            handler.preload();
        }

        public boolean isLoaded() {
            return loaded;
        }

        /**
         * The gating is the same as InterstitialVideoAd.show: it clears the lock, shows only if
         * loaded and not blocked, and reports failure when not loaded and reportResult is true.
         */
        public void show(boolean control) {
            if (handler == null) {
                return;
            }
            this.reportResult = control;
            CommonFunction.getInstance().setAppSessionLock(false);
            if (loaded) {
                if (canShow) {
                    canShow = false;
                    handler.show();
                }
            } else {
                if (reportResult) {
                    CommonFunction.onAdsInterstitialFailed();
                }
            }
        }

        /* Interstitial Call Back Methods */
        @Override
        public void onInterstitialLoadSuccess() {
            Log.d("AdsMintegralInters", "onInterstitialLoadSuccess");
            loaded = true;
            if (reportResult) {
                CommonFunction.onAdsInterstitialReady();
            }
        }

        @Override
        public void onInterstitialLoadFail(String error) {
            Log.d("AdsMintegralInters", "onInterstitialLoadFail error:" + error);
            new CountDownTimer(30 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    handler.preload();
                }
            }.start();

        }

        @Override
        public void onInterstitialShowSuccess() {
            Log.d("AdsMintegralInters", "onInterstitialShowSuccess");
            loaded = false;
            CommonFunction.onAdsInterstitialStarted();
        }

        @Override
        public void onInterstitialShowFail(String error) {
            Log.d("AdsMintegralInters", "onInterstitialShowFail error:" + error);
            canShow = true;
            loaded = false;
            // The same fallback as the video ad. Here instance is the AdsMintegral singleton
            // field, not the SmartApplication local declared in the constructor.
            instance.showInterstitial(reportResult);
            if (reportResult) {
                CommonFunction.onAdsInterstitialFailed();
            }
        }

        @Override
        public void onInterstitialAdClick() {
            Log.d("AdsMintegralInters", "onInterstitialAdClick");
        }

        @Override
        public void onInterstitialClosed() {
            Log.d("AdsMintegralInters", "onInterstitialClosed");
            // Preloads again at once; showing reopens only after the 10 s timer below, as in
            // InterstitialVideoAd.
            handler.preload();
            if (reportResult) {
                CommonFunction.onAdsInterstitialReward();
            }
            CommonFunction.onAdsInterstitialClosed();
            CommonFunction.getInstance().setAppSessionLock(false);
            new CountDownTimer(10 * 1000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    canShow = true;
                }
            }.start();
        }
    }

    /**
     * Native ad drawn into views built here. A container positioned on the game's frame layout
     * holds adView, which is rebuilt on each load. While the banner is visible, loads repeat every
     * 60 s and errors retry after 30 s.
     */
    private class BannerAd implements NativeListener.NativeAdListener {
        private MtgNativeHandler nativeHandler;
        private FrameLayout.LayoutParams layoutParams;
        private float widthDp;
        private float heightDp;
        private FrameLayout adView;
        private FrameLayout container;
        private Campaign campaign;
        private MIntegralSDK sdk;
        /**
         * True while a refresh timer is pending, so show and onAdLoaded cannot stack a second
         * timer.
         */
        private boolean refreshing;
        private boolean ready;
        /**
         * Screen-fit factor from the constructor, reused by toPx and by every text size, so the
         * drawn content grows with the container.
         */
        private float scale;
        private int adId;
        private String unitId;

        BannerAd(int adId,
                 String unitId,
                 float posX,
                 float posY,
                 float widthDp,
                 float heightDp,
                 float referenceWidth,
                 float referenceHeight,
                 float screenWidth,
                 float screenHeight) {
            Context instance = SmartApplication.getInstance();
            ready = false;

            this.adId = adId;
            this.unitId = unitId;
            refreshing = false;

            container = new FrameLayout(instance);
            // Starts invisible, so the banner loads in the background until showBanner.
            container.setVisibility(View.INVISIBLE);
            container.setBackgroundColor(Color.TRANSPARENT);

            // The density conversions take the activity that SmartApplication holds.
            Activity activity = SmartApplication.getInstance().getActivity();
            // The dp sizes are truncated to int first, so 320.7 dp is treated as 320.
            float widthPx = DensityUtil.dpToPx(activity, (int)widthDp);
            float heightPx = DensityUtil.dpToPx(activity, (int)heightDp);

            // The aspect ratio picks the side the banner is fitted to: below 1.5 it scales by
            // height, otherwise by width. widthPx or heightPx cancels out, so in the width branch
            // fitWidth is 2 * widthDp / referenceWidth * screenWidth. For widthDp 320,
            // referenceWidth 640 and screenWidth 1080 that gives 1080 px, the full width, and the
            // height keeps the banner's aspect ratio.
            float ratio = screenHeight / screenWidth;
            float factor = 2.0f;
            float scaleFactor = ratio < 1.5f
                    ? factor * (heightDp / referenceHeight) * screenHeight / heightPx
                    : factor * (widthDp / referenceWidth) * screenWidth / widthPx;
            // In the height branch fitHeight comes out as 2 * heightDp / referenceHeight *
            // screenHeight instead. A landscape screen (ratio below 1) or screenHeight 1024 with
            // screenWidth 768 (ratio 1.33) takes that branch, while 1920 over 1080 (1.78) takes
            // the width branch.
            int fitWidth = (int)(widthPx * scaleFactor);
            int fitHeight = (int)(heightPx * scaleFactor);
            scale = scaleFactor;
            this.widthDp = widthDp;
            this.heightDp = heightDp;
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = fitWidth;
            layoutParams.height = fitHeight;
            // posX is the banner's centre in reference units, so half of fitWidth is subtracted.
            // For example, posX 320 of 640 on a 1080 px screen with fitWidth 1080 gives x = 540 -
            // 540 = 0.
            container.setX((posX / referenceWidth) * screenWidth - (fitWidth / 2));
            // posY is the centre measured up from the bottom, so it is flipped. For example, posY
            // 50 of referenceHeight 1136 on 1920 px with fitHeight 168 gives y = 1920 - 84 - 84.5
            // = 1751.5.
            container.setY(screenHeight - (fitHeight / 2) - ((posY / referenceHeight) * screenHeight));
            sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, Object> preloadParams = new HashMap<String, Object>();
            preloadParams.put("layout_type", 0);
            preloadParams.put("unit_id", unitId);
            preloadParams.put("ad_num", 1);
            // Asks the SDK to preload one ad for this unit before the native handler below makes
            // its own load request.
            sdk.preload(preloadParams);
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(unitId);
            nativeHandler = new MtgNativeHandler(properties, instance);
            nativeHandler.addTemplate(new NativeListener.Template(3, 1));
            nativeHandler.setAdListener(this);
            nativeHandler.load();
            FrameLayout frameLayout = SmartApplication.getInstance().getFrameLayout();
            // Without a frame layout the container is never attached, yet the ad still loads, and
            // the refresh cycle still runs once the banner is shown.
            if (frameLayout != null)
                frameLayout.addView(container, layoutParams);
        }

        public int getAdId() {
            return adId;
        }

        public void show() {
            container.setVisibility(View.VISIBLE);
            if (adView != null)
                adView.requestLayout();
            // Each show call asks for the 60 s refresh, but scheduleRefresh drops the request
            // while one is pending.
            scheduleRefresh(60 * 1000);
        }

        public void hide() {
            container.setVisibility(View.INVISIBLE);
        }

        /**
         * Only one timer runs at a time. A call while refreshing is true is dropped, so the delay
         * counts from the first call.
         */
        private void scheduleRefresh(long milliseconds) {
            if (refreshing)
                return;
            refreshing = true;
            new CountDownTimer(milliseconds, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    refreshing = false;
                    // refreshing is cleared before loading so that onAdLoaded or onAdLoadError can
                    // schedule the next round.
                    nativeHandler.load();
                }
            }.start();
        }

        @Override
        public void onAdLoaded(List<Campaign> list, int template) {
            Log.d("AdsMintegralBanner", "onAdLoaded count: " + list.size() + " template: " + template);
            // Drops the previous ad first: it is unregistered from its campaign and detached, so
            // the container holds one adView at a time.
            if (adView != null && campaign != null) {
                nativeHandler.unregisterView(adView, campaign);
                container.removeView(adView);
                adView.removeAllViews();
                adView = null;
            }
            SmartApplication instance = SmartApplication.getInstance();
            adView = new FrameLayout(instance);
            adView.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            adView.setBackgroundColor(Color.rgb(238, 238, 238));
            // Only the first campaign is shown, so the list must not be empty.
            campaign = list.get(0);
            LinearLayout linearLayout = new LinearLayout(instance);
            // The inner row is sized from widthDp x heightDp through toPx. adView itself gets the
            // container's fitWidth x fitHeight params when it is added at the end.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    toPx(instance, (int)widthDp),
                    toPx(instance, (int)heightDp)
            );
            linearLayout.setLayoutParams(linearLayoutParams);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            adView.addView(linearLayout);
            RelativeLayout relativeLayout = new RelativeLayout(instance);
            relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            ));
            linearLayout.addView(relativeLayout);
            // Sizes below are in units passed through toPx. Across, 50 icon + 2 margin + 218 text
            // column + 50 button = 320; down, title 14 + text 36 = 50.
            if (widthDp == 320 && heightDp == 50) {
                // Compact layout for exactly 320 x 50; any other size, however close, takes the
                // stacked layout below.
                final ImageView icon = new ImageView(instance);
                icon.setId(View.generateViewId());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                        toPx(instance, 50),
                        toPx(instance, 50)
                );
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                icon.setLayoutParams(iconParams);
                relativeLayout.addView(icon);
                String iconUrl = campaign.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    // The icon bitmap arrives later through BitmapLoadTask. Until then, or when
                    // there is no icon URL, the ImageView stays empty.
                    new BitmapLoadTask(new BitmapLoadTask.BitmapCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            icon.setImageBitmap(bitmap);
                        }
                    }).execute(iconUrl);
                }
                final TextView title = new TextView(instance);
                title.setId(View.generateViewId());
                // This placeholder remains only when the campaign has no app name. Line limits and
                // the ellipsis are set only when real text replaces it.
                title.setText("Title");
                title.setTextColor(Color.BLACK);
                title.setTextSize(11 * scale);
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                        toPx(instance, 218),
                        toPx(instance, 14)
                );
                titleParams.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
                titleParams.addRule(RelativeLayout.END_OF, icon.getId());
                titleParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
                titleParams.setMargins(toPx(instance, 2), 0, 0, 0);
                title.setLayoutParams(titleParams);
                relativeLayout.addView(title);
                String titleText = campaign.getAppName();
                if (!TextUtils.isEmpty(titleText)) {
                    limitLines(title, 1);
                    title.setText(titleText);
                }
                final TextView text = new TextView(instance);
                text.setId(View.generateViewId());
                text.setText("Sponsored");
                text.setTextColor(Color.BLACK);
                text.setTextSize(10 * scale);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        toPx(instance, 218),
                        toPx(instance, 36)
                );
                textParams.addRule(RelativeLayout.BELOW, title.getId());
                textParams.addRule(RelativeLayout.END_OF, icon.getId());
                textParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
                textParams.setMargins(toPx(instance, 2), 0, 0, 0);
                text.setLayoutParams(textParams);
                relativeLayout.addView(text);
                String textString = campaign.getAppDesc();
                if (!TextUtils.isEmpty(textString)) {
                    limitLines(text, 3);
                    text.setText(textString);
                }
                final TextView button = new TextView(instance);
                button.setTextColor(Color.BLACK);
                button.setTextSize(10 * scale);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                        toPx(instance, 50),
                        toPx(instance, 50)
                );
                buttonParams.addRule(RelativeLayout.END_OF, text.getId());
                buttonParams.addRule(RelativeLayout.RIGHT_OF, text.getId());
                buttonParams.addRule(RelativeLayout.END_OF, title.getId());
                buttonParams.addRule(RelativeLayout.RIGHT_OF, title.getId());
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                button.setLayoutParams(buttonParams);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundColor(Color.rgb(103, 159, 56));
                relativeLayout.addView(button);
                // The button has no default label, so it stays a blank coloured block when the
                // campaign has no call-to-action text.
                String buttonString = campaign.getAdCall();
                if (!TextUtils.isEmpty(buttonString)) {
                    button.setText(buttonString);
                }
            } else {
                // Every other size gets the stacked layout. Vertically the margins and heights add
                // up to 4 + 82 + 2 + 2 + 126 + 2 + 2 + 26 + 4 = 250 units before toPx scaling.
                final ImageView icon = new ImageView(instance);
                icon.setId(View.generateViewId());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                        toPx(instance, 82),
                        toPx(instance, 82)
                );
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                iconParams.setMargins(toPx(instance, 4), toPx(instance, 4), toPx(instance, 2), toPx(instance, 2));
                icon.setLayoutParams(iconParams);
                relativeLayout.addView(icon);
                String iconUrl = campaign.getIconUrl();
                if (!TextUtils.isEmpty(iconUrl)) {
                    new BitmapLoadTask(new BitmapLoadTask.BitmapCallback() {
                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            icon.setImageBitmap(bitmap);
                        }
                    }).execute(iconUrl);
                }
                final TextView title = new TextView(instance);
                title.setId(View.generateViewId());
                title.setText("Title");
                title.setTextColor(Color.BLACK);
                title.setTextSize(18 * scale);
                // The title fills the space right of the icon up to the right edge, at most two
                // lines high.
                RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        toPx(instance, 82)
                );
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                titleParams.addRule(RelativeLayout.END_OF, icon.getId());
                titleParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
                titleParams.setMargins(toPx(instance, 2), toPx(instance, 4), toPx(instance, 4), toPx(instance, 2));
                title.setLayoutParams(titleParams);
                relativeLayout.addView(title);
                String titleText = campaign.getAppName();
                if (!TextUtils.isEmpty(titleText)) {
                    limitLines(title, 2);
                    title.setText(titleText);
                }
                final TextView text = new TextView(instance);
                text.setId(View.generateViewId());
                text.setText("Sponsored");
                text.setTextColor(Color.BLACK);
                text.setTextSize(16 * scale);
                RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        toPx(instance, 126)
                );
                // The description spans the full width under the icon, not under the title.
                textParams.addRule(RelativeLayout.BELOW, icon.getId());
                textParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                textParams.setMargins(toPx(instance, 4), toPx(instance, 2), toPx(instance, 4), toPx(instance, 2));
                text.setLayoutParams(textParams);
                relativeLayout.addView(text);
                String textString = campaign.getAppDesc();
                if (!TextUtils.isEmpty(textString)) {
                    limitLines(text, 6);
                    text.setText(textString);
                }
                final TextView button = new TextView(instance);
                button.setTextColor(Color.BLACK);
                button.setTextSize(14 * scale);
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        toPx(instance, 26)
                );
                // The button is pinned to the bottom across the full width, below the description.
                buttonParams.addRule(RelativeLayout.BELOW, text.getId());
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                buttonParams.setMargins(toPx(instance, 4), toPx(instance, 2), toPx(instance, 4), toPx(instance, 4));
                button.setLayoutParams(buttonParams);
                button.setTypeface(Typeface.DEFAULT_BOLD);
                button.setGravity(Gravity.CENTER);
                button.setBackgroundColor(Color.rgb(103, 159, 56));
                relativeLayout.addView(button);
                String buttonString = campaign.getAdCall();
                if (!TextUtils.isEmpty(buttonString)) {
                    button.setText(buttonString);
                }
            }
            // Registered after all children are added; the unregisterView at the start of the next
            // load pairs with this call.
            nativeHandler.registerView(adView, campaign);
            container.addView(adView, layoutParams);
            // Refresh continues only while the banner is visible. A hidden banner keeps its last
            // ad and loads again only after the next show.
            if (container.getVisibility() == View.VISIBLE) {
                scheduleRefresh(60 * 1000);
            }
        }

        @Override
        public void onAdLoadError(String error) {
            Log.d("AdsMintegralBanner", "onAdLoadError error: " + error);
            // Errors while hidden are not retried until showBanner schedules a refresh.
            if (container.getVisibility() == View.VISIBLE) {
                scheduleRefresh(30 * 1000);
            }
        }

        @Override
        public void onAdClick(Campaign campaign) {
            Log.d("AdsMintegralBanner", "onAdClick campaign: " + campaign.getAppName());
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            Log.d("AdsMintegralBanner", "onAdFramesLoaded");
        }

        @Override
        public void onLoggingImpression(int type) {
            Log.d("AdsMintegralBanner", "onLoggingImpression type: " + type);
        }

        /**
         * Converts layout units to pixels with the fit scale and the screen density, rounding to
         * the nearest pixel. For example, 50 units at scale 1.5 and density 3 give (int)(225 +
         * 0.5) = 225.
         */
        private int toPx(Context context, int units) {
            float density = context.getResources().getDisplayMetrics().density;
            return (int)(units * scale * density + 0.5f);
        }

        /**
         * Allows wrapping up to the given number of lines and cuts the overflow with an ellipsis
         * at the end. It is applied only to views about to receive campaign text.
         */
        private void limitLines(TextView text, int lines) {
            text.setSingleLine(false);
            text.setMaxLines(lines);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
