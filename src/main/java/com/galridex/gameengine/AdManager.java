/*
 * Wraps the TGSDK ad library for the game: one shared instance initializes the SDK once, forwards
 * Activity lifecycle events to it, and tracks three ad slots (rewarded video, interstitial video
 * and an optional HTML interstitial). Game code calls init first, then prepareVideo or
 * prepareInterstitial to create slots, and later asks whether a slot is ready and shows it. SDK
 * callbacks arrive on this object through the listener interfaces it implements. Each callback
 * picks the slot it belongs to from the slots' playing flags, in the fixed order video,
 * interstitial video, interstitial, and reports the result to CommonFunction.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import com.galridex.secretlove2taptap.SmartApplication;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGRewardVideoADListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdManager implements TGSDKServiceResultCallBack, ITGADListener, ITGPreloadListener {
    /**
     * Created lazily by getInstance; the constructor is private, so every caller shares this one
     * object and its slot state.
     */
    private static AdManager instance;

    /**
     * Set by the first init call and never cleared; most public methods return early, or return
     * false, while it is false.
     */
    private boolean initialized = false;

    private List<Object> pendingEvents = null;

    /**
     * Optional HTML interstitial, created only when prepareInterstitial gets a non-empty unit;
     * showInterstitial falls back to it when the video interstitial cannot show.
     */
    private InterstitialSlot interstitialSlot = null;
    /**
     * Built inside a UI-thread runnable by prepareInterstitial, so it can still be null shortly
     * after that call returns.
     */
    private InterstitialVideoSlot interstitialVideoSlot = null;
    /**
     * Rewarded video slot, replaced by each prepareVideo call.
     */
    private VideoSlot videoSlot = null;

    private AdManager() {
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot each build a separate
     * instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Only the first call has effect, and later calls with another gameId are ignored. The flag is
     * set before the Activity check, so when no Activity is available the SDK setup is skipped and
     * any later init call still returns at once.
     */
    public synchronized void init(String gameId) {
        if (initialized) {
            return;
        }
        initialized = true;
        pendingEvents = new ArrayList<Object>();

        final Activity activity = SmartApplication.getInstance().getActivity();
        if( activity != null ) {
            boolean debugModel = false;
            try {
                // Reads the boolean meta-data key debug_build from the app manifest; a missing key
                // gives false, and a NameNotFoundException also leaves debug mode off.
                ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                        PackageManager.GET_META_DATA);
                debugModel = info.metaData.getBoolean("debug_build", false);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

          TGSDK.setDebugModel(debugModel);

            // This object receives the initialize result through onSuccess and onFailure, and
            // general ad events through setADListener on the next line; preloading starts right
            // after.
            TGSDK.initialize(activity, gameId, "10053", this);
            TGSDK.setADListener(this);
            preloadAd();
        }
    }

    @Override
    public void onSuccess(Object result, Map<String, String> values) {
        Log.i("AdsYomob", "TGSDK initialize onSuccess");
    }

    @Override
    public void onFailure(Object result, String message) {
        Log.i("AdsYomob", "TGSDK initialize onFailure");
    }

    /**
     * Asks the SDK to preload ads with this object as the preload listener; it is skipped before
     * init or when there is no Activity.
     */
    private void preloadAd() {
        if (!initialized) return;

        final Activity activity = SmartApplication.getInstance().getActivity();
        if( activity != null ) {
            TGSDK.preloadAd(activity, this);
        }
    }

    @Override
    public void onPreloadSuccess(String adUnit) {
        Log.i("AdsYomob", "onPreloadSuccess " + adUnit);
    }

    @Override
    public void onPreloadFailed(String adUnit, String message) {
        Log.i("AdsYomob", "onPreloadFailed " + adUnit + " " + message);

        // retry the preload after 30 seconds
        new CountDownTimer(30000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                preloadAd();
            }
        }.start(); }

    @Override
    public void onCPADLoaded(String adUnit) {
        Log.i("AdsYomob", "onCPADLoaded " + adUnit);
        // The adUnit argument is not compared. Readiness comes from asking the SDK whether the
        // interstitial slot's own unit can show, so a load of any unit can trigger this
        // notification.
        if( interstitialSlot != null && TGSDK.couldShowAd(interstitialSlot.getAdUnit()) ) {
            Log.i("AdsYomob", "onCPADLoaded interstitial" );
            CommonFunction.onAdsInterstitialReady();
        }
    }

    @Override
    public void onVideoADLoaded(String adUnit) {
        // Both video-based slots are checked on their own, so one load event can report video
        // ready and interstitial ready together.
        if( videoSlot != null && TGSDK.couldShowAd(videoSlot.getAdUnit()) ) {
            Log.i("AdsYomob", "onVideoADLoaded video " + adUnit );
            CommonFunction.onAdsVideoReady();
        }

        if( interstitialVideoSlot != null && TGSDK.couldShowAd(interstitialVideoSlot.getAdUnit()) ) {
            Log.i("AdsYomob", "onVideoADLoaded interstitialVideo " + adUnit );
            CommonFunction.onAdsInterstitialReady();
        }
    }

    @Override
    public void onShowSuccess(String adUnit) {
        Log.i("AdsYomob", "onShowSuccess " + adUnit);
        if( videoSlot != null && videoSlot.isPlaying()) {
            Log.i("AdsYomob", "onShowSuccess video");
            CommonFunction.onAdsVideoStarted();
        } else if( interstitialVideoSlot != null && interstitialVideoSlot.isPlaying()) {
            Log.i("AdsYomob", "onShowSuccess interstitialVideo");
            CommonFunction.onAdsInterstitialStarted();
        } else if( interstitialSlot != null && interstitialSlot.isPlaying()) {
            Log.i("AdsYomob", "onShowSuccess interstitial");
            CommonFunction.onAdsInterstitialStarted();
        }
    }

    @Override
    public void onShowFailed(String adUnit, String message) {
        Log.i("AdsYomob", "onShowFailed " + adUnit + " " + message);
        if( videoSlot != null && videoSlot.isPlaying()) {
            Log.i("AdsYomob", "onShowFailed video");
            videoSlot.markStopped();
            CommonFunction.onAdsVideoFailed();
        } else if( interstitialVideoSlot != null && interstitialVideoSlot.isPlaying()) {
            Log.i("AdsYomob", "onShowFailed interstitialVideo");
            interstitialVideoSlot.markStopped();
            CommonFunction.onAdsInterstitialFailed();
        } else if( interstitialSlot != null && interstitialSlot.isPlaying()) {
            Log.i("AdsYomob", "onShowFailed interstitial");
            interstitialSlot.markStopped();
            CommonFunction.onAdsInterstitialFailed();
        }
    }

    @Override
    public void onADComplete(String adUnit) {
        Log.i("AdsYomob", "onADComplete " + adUnit);
    }

    @Override
    public void onADClick(String adUnit) {
        Log.i("AdsYomob", "onADClick " + adUnit);
    }

    @Override
    public void onADClose(String adUnit) {
        Log.i("AdsYomob", "onADClose " + adUnit);
        if( videoSlot != null && videoSlot.isPlaying()) {
            Log.i("AdsYomob", "onADClose video");
            videoSlot.markStopped();
            CommonFunction.onAdsVideoClosed();
        } else if( interstitialVideoSlot != null && interstitialVideoSlot.isPlaying()) {
            Log.i("AdsYomob", "onADClose interstitialVideo");
            interstitialVideoSlot.markStopped();
            interstitialVideoSlot.grantReward();
            CommonFunction.onAdsInterstitialClosed();
        } else if( interstitialSlot != null && interstitialSlot.isPlaying()) {
            Log.i("AdsYomob", "onADClose interstitial");
            interstitialSlot.markStopped();
            interstitialSlot.grantReward();
            CommonFunction.onAdsInterstitialClosed();
        }
    }

    /**
     * start, resume, pause, stop and destroy each post the matching TGSDK lifecycle call to the UI
     * thread of the current Activity, and do nothing before init or when there is no Activity.
     */
    public void start() {
        if (!initialized) return;


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGSDK.onStart(activity);
                }
            });

        }
    }

    public void resume() {
        if (!initialized) return;


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGSDK.onResume(activity);
                }
            });

        }
    }

    public void pause() {
        if (!initialized) return;


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGSDK.onPause(activity);
                }
            });

        }
    }

    public void stop() {
        if (!initialized) return;


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGSDK.onStop(activity);
                }
            });

        }
    }

    public void destroy() {
        if (!initialized) return;


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TGSDK.onDestroy(activity);
                }
            });

        }

    }
    /**
     * Unlike the lifecycle methods, this does not check initialized and calls the SDK directly on
     * the caller's thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {


           TGSDK.onActivityResult(activity, requestCode, resultCode, data);

        }
    }

    /**
     * Same as onActivityResult: there is no init check and no thread switch.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {


        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {


            TGSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);

        }
    }

    /**
     * The slots appear only after the posted runnable runs, so hasInterstitialReady can return
     * false until then. Every call replaces the video interstitial. The HTML slot is replaced only
     * when htmlAdUnit is non-empty, so an earlier one is kept when the argument is empty.
     */
    public void prepareInterstitial(final String videoAdUnit, final String htmlAdUnit, final boolean defaultRewardable) {
        if (!initialized) return;

        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitialVideoSlot = new InterstitialVideoSlot(videoAdUnit, defaultRewardable);
                    if (!TextUtils.isEmpty(htmlAdUnit)) {
                        interstitialSlot = new InterstitialSlot(htmlAdUnit, defaultRewardable);
                    }
                }
            });

        }
    }

    public boolean hasInterstitialReady() {
        if (!initialized) return false;

        // && binds tighter than ||, so each null check guards only its own canShow call; either
        // slot being showable is enough.
        return interstitialVideoSlot != null && interstitialVideoSlot.canShow() ||
                interstitialSlot != null && interstitialSlot.canShow();
    }

    public void showInterstitial(final boolean rewardable) {
        // The video interstitial slot is required even when only the HTML one could show. With
        // both slots present, the video one is preferred and the HTML one is used otherwise, even
        // if it cannot show either; in that case its showAd reports onAdsInterstitialFailed.
        if (!initialized || interstitialVideoSlot == null) return;

        if( interstitialSlot != null ) {
            if( interstitialVideoSlot.canShow() ) {
                interstitialVideoSlot.showAd(rewardable);
            } else {
                interstitialSlot.showAd(rewardable);
            }
        } else {
            interstitialVideoSlot.showAd(rewardable);
        }
    }

    /**
     * Unlike prepareInterstitial, this creates the slot at once on the calling thread. It also
     * installs the reward listener, so onAdsVideoReward is sent from onADAwardSuccess and not from
     * onADClose.
     */
    public void prepareVideo(final String adUnit) {
        if (!initialized) return;

        videoSlot = new VideoSlot(adUnit);
        TGSDK.setRewardVideoADListener(new ITGRewardVideoADListener() {
            @Override
            public void onADAwardSuccess(String adUnit) {
                Log.i("AdsYomob", "onADAwardSuccess " + adUnit );
                // Reward the user here
                CommonFunction.onAdsVideoReward();
            }

            @Override
            public void onADAwardFailed(String adUnit, String message) {
                Log.i("AdsYomob", "onADAwardFailed " + adUnit + " " + message);
            }
        });
    }

    public boolean isVideoReady() {
        if (!initialized || videoSlot ==null) return false;
        return videoSlot.canShow();
    }

    /**
     * Showing happens on the UI thread. If the unit cannot show at that moment, VideoSlot.show
     * reports onAdsVideoFailed instead.
     */
    public void showVideo() {
        if (!initialized || videoSlot == null) return;
        final Activity activity = SmartApplication.getInstance().getActivity();

        if( activity != null ) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    videoSlot.show();
                }
            });

        }

    }

    /**
     * Holds one unit name and a playing flag. The flag is set just before the SDK show call and
     * cleared by onShowFailed or onADClose, and it is how the shared callbacks tell which slot is
     * on screen.
     */
    private class VideoSlot {
        private String adUnit;
        private boolean playing;

        VideoSlot(String adUnit) {
            this.adUnit = adUnit;
            playing = false;
        }

        public String getAdUnit() {
            return adUnit;
        }

        public boolean canShow() {
            return TGSDK.couldShowAd(adUnit);
        }

        public void markPlaying() {
            playing = true;
        }

        public void markStopped() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * When there is no Activity, nothing happens and no failure is reported.
         */
        public void show() {
            final Activity activity = SmartApplication.getInstance().getActivity();

            if( activity != null ) {
                if( canShow() ) {
                    markPlaying();
                    TGSDK.showAd(activity, adUnit);
                } else {
                    CommonFunction.onAdsVideoFailed();
                }
            }
        }
    }

    /**
     * Like VideoSlot, plus a rewardable flag that grantReward reads when the ad is closed.
     */
    private class InterstitialVideoSlot {
        private String adUnit;
        private boolean rewardable;
        private boolean playing;

        InterstitialVideoSlot(String adUnit, boolean rewardable) {
            this.adUnit = adUnit;
            this.rewardable = rewardable;
            this.playing = false;
        }

        public String getAdUnit() {
            return adUnit;
        }

        public boolean canShow() {
            return TGSDK.couldShowAd(adUnit);
        }

        public void markPlaying() {
            playing = true;
        }

        public void markStopped() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        /**
         * Overwrites the stored rewardable value, so the default given to prepareInterstitial
         * applies only until the first showAd.
         */
        public void showAd(boolean rewardable) {
            this.rewardable = rewardable;

            final Activity activity = SmartApplication.getInstance().getActivity();

            if( activity != null ) {
                if( canShow() ) {
                    markPlaying();
                    TGSDK.showAd(activity, adUnit);
                } else {
                    CommonFunction.onAdsInterstitialFailed();
                }
            }
        }

        /**
         * Called from onADClose after the slot has stopped; it sends the reward only when the
         * latest showAd, or the constructor, asked for one.
         */
        public void grantReward() {
            if( rewardable ) CommonFunction.onAdsInterstitialReward();
        }
    }

    /**
     * Same behaviour as InterstitialVideoSlot, for the HTML unit; the show and close callbacks
     * check it last.
     */
    private class InterstitialSlot {
        private String adUnit;
        private boolean rewardable;
        private boolean playing;

        InterstitialSlot(String adUnit, boolean rewardable) {
            this.adUnit = adUnit;
            this.rewardable = rewardable;
            this.playing = false;
        }

        public String getAdUnit() {
            return adUnit;
        }

        public boolean canShow() {
            return TGSDK.couldShowAd(adUnit);
        }

        public void markPlaying() {
            playing = true;
        }

        public void markStopped() {
            playing = false;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void showAd(boolean rewardable) {
            this.rewardable = rewardable;

            final Activity activity = SmartApplication.getInstance().getActivity();

            if( activity != null ) {
                if( canShow() ) {
                    markPlaying();
                    TGSDK.showAd(activity, adUnit);
                } else {
                    CommonFunction.onAdsInterstitialFailed();
                }
            }
        }

        public void grantReward() {
            if( rewardable ) CommonFunction.onAdsInterstitialReward();
        }
    }
}
