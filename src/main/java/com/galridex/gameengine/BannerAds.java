/*
 * Shows native ads from the MIntegral SDK as banner strips laid over a game FrameLayout. init
 * stores the Activity and the container, and starts the SDK on the UI thread. createSmartBanner
 * then builds a BannerSet, which computes one size shared by all banner frames, creates count
 * hidden frames, adds them to the container and loads campaigns. When campaigns arrive, each frame
 * gets a view with an icon, name, description and call-to-action text, and a preload of the next
 * batch is requested. showBanner, hideBanner and setBannerY post visibility and position changes
 * for one frame index to the UI thread.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class BannerAds {
    private static BannerAds instance;

    /**
     * Set only when init received a non-null Activity; showBanner and hideBanner do nothing while
     * it is false.
     */
    private boolean initialized = false;

    /**
     * createSmartBanner and setBannerY use this without a check, so they need init with a non-null
     * Activity first.
     */
    private Activity activity;
    /**
     * Parent that receives every banner frame.
     */
    private FrameLayout container;


    private BannerSet bannerSet;

    boolean paused=false;
    boolean flag = false;
    private BannerAds() {
    }

    public static synchronized BannerAds getInstance() {
        if (instance == null) {
            instance = new BannerAds();
        }
        return instance;
    }

    /**
     * Only the first call with a non-null Activity takes effect; with a null one, initialized
     * stays false and a later call can try again. SDK init runs later on the UI thread, so
     * initialized is already true before it has run.
     */
    public synchronized void init(Activity act, FrameLayout layout,final String appId , final String appKey ) {
        if (initialized) {
            return;
        }
        activity = act;
        container = layout;

        paused = false;

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    Map<String, String> configurationMap = sdk.getMTGConfigurationMap(appId, appKey);
                    sdk.init(configurationMap, activity);
                }
            });
            Log.d("AdsMobvista", "initinstance");
            initialized = true;

        }
    }

    /**
     * baseHeight, frameWidth, frameHeight and containerHeightDp are used as dp values, while
     * containerWidth and containerHeight are used as pixel sizes of the container.
     */
    public void createSmartBanner( final String appId , final String appKey,
                                   final String unitId,
                                   final int count,
                                   final float baseWidth,
                                   final float reservedValue,
                                   final float baseHeight,
                                   final float frameWidth,
                                   final float frameHeight, final float containerHeightDp,
                                   final float containerWidth,
                                   final float containerHeight
                                   ) {
        Log.d("Mobvista", "createSmartBanner");
        // The set is built on the UI thread because it creates views. Each call replaces bannerSet
        // and adds count more frames to the container without removing the earlier ones.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerSet = new BannerSet(activity,appId,appKey, unitId, count,
                        baseWidth,
                        reservedValue,
                        baseHeight,
                        frameWidth,
                        frameHeight,
                        containerHeightDp,containerWidth,containerHeight);

                // Frames start hidden and become visible only through showBanner.
                for( int i = 0; i < count; i++ ) {
                    bannerSet.setFrameVisible(i, false);
                    container.addView(bannerSet.getFrame(i));
                }
            }
        });
    }

    /**
     * Does nothing before init. bannerSet is read when the runnable runs, after any set that
     * createSmartBanner posted earlier has been built. index must be in 0..count-1 of that set, or
     * the posted runnable throws on the UI thread.
     */
    public void showBanner(final int index) {
        if (!initialized) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerSet.setFrameVisible(index, true);
            }
        });
    }

    /**
     * Follows the same index and timing rules as showBanner.
     */
    public void hideBanner(final int index) {
        if (!initialized) return;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerSet.setFrameVisible(index, false);
            }
        });
    }

    /**
     * Has no init check, unlike show and hide. y is in the same dp units as containerHeightDp and
     * is converted in BannerSet.setFrameY.
     */
    public void setBannerY(final int index, final float y) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerSet.setFrameY(index, y);
            }
        });
    }



    /**
     * Owns adCount equally sized frames and one native-ad handler. The constructor computes sizes,
     * positions the frames, attaches the listener and starts loading, so a set is loading as soon
     * as it exists.
     */
    private class BannerSet {
        private MtgNativeHandler nativeHandler;
        private String unitId = "";
        private boolean loading;
        private MIntegralSDK sdk;
        public int adCount = 1;
        private float baseWidth;
        private float baseHeight;
        private float frameWidth;
        private float frameHeight;
        private float containerHeightDp;
        private float containerWidth;
        private float containerHeight;
        /**
         * frames[i] is the frame for banner index i. Every index method reads this array directly,
         * so an index outside 0..adCount-1 throws.
         */
        private FrameLayout[] frames;
        /**
         * Stays 0 unless the container is tall (height/width at least 1.5), in which case it
         * becomes 150. The text column then loses 350 px of container width in fillBannerLayout
         * instead of 500.
         */
        float textScale = 0;
        private float[] frameOffsets;
        /**
         * One shared params object for every frame and for the ad views added into them, so all of
         * them get the same width and height.
         */
        private FrameLayout.LayoutParams frameParams;
        /**
         * Banner height in px, computed once here; setFrameY also uses it to centre a frame on a y
         * position.
         */
        int bannerHeightPx ;
        BannerSet(final Activity ctx,final String appId , final String appKey,  final String unit, final int count,final float baseWidth,
                  final float reservedValue, final float baseHeight
        , final float frameWidth, final float frameHeight, final float containerHeightDp,
                  final float containerWidth,
                  final float containerHeight) {
            Log.d("AdsMobvista", "adnum: " + count);

            loading = false;
            this.baseWidth = baseWidth;
            this.baseHeight = baseHeight;
            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.containerHeightDp = containerHeightDp;
            this.containerWidth = containerWidth;
            this.containerHeight = containerHeight;
            unitId = unit;



            adCount = count;
            frames = new FrameLayout[adCount];
            frameOffsets = new float[adCount];

            // Only baseHeight and frameWidth are converted to px here. The int casts drop
            // fractions before conversion, so 50.7 dp is treated as 50 dp.
            float height = DensityUtil.dpToPx(ctx,(int) baseHeight);
            float width= DensityUtil.dpToPx(ctx,(int) frameWidth);

            float scaleRatio  ;

            // Tall containers scale from the width. For example, with containerWidth 1080,
            // baseHeight 50, frameHeight 1000 and density 2 (height 100 px), scaleRatio = 1080 ×
            // (100 / 1000) / 100 = 1.08.
            if(containerHeight/containerWidth >= 1.5f){
                scaleRatio = containerWidth*(baseHeight*2/frameHeight)/height;
                textScale = 150.0f;
            }else{
                // Wide containers scale from the height. Since width is frameWidth times the
                // density, this reduces to 2 whenever containerHeight equals containerHeightDp
                // times the density.
                scaleRatio = containerHeight*(frameWidth*2/containerHeightDp)/width;
            }


                    // Every frame spans the full container width in px; the ratio affects only the
                    // height.
                    int scaleWidth = (int) containerWidth;
          // Uses the converted frameWidth times the ratio. With frameWidth 100 dp at density 2 and
          // the ratio 1.08 from above, 200 × 1.08 gives 216 px.
          bannerHeightPx = (int) (width*scaleRatio);




            frameParams = new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            frameParams.width = scaleWidth;
            frameParams.height = bannerHeightPx;




            // Frames start invisible at x 0 with the shared params.
            for (int i = 0; i < adCount; i++) {
                frameOffsets[i] = 0;
                frames[i] = new FrameLayout(ctx);
                frames[i].setVisibility(View.INVISIBLE);
                frames[i].setLayoutParams(frameParams);
                frames[i].setX(0);
            }
          float offset= 0;
            // Frame i starts at y = (containerHeight − bannerHeightPx) / (i + 1). With 1920 and
            // 216, frame 0 sits at 1704 (flush with the bottom), frame 1 at 852 and frame 2 at
            // 568, until setFrameY moves them.
            for(int i=0 ; i< adCount;i++){
                offset= (containerHeight-bannerHeightPx)/(i+1);
                 frames[i].setY(offset);

              
            }
            Log.d("AdsMobvista", "Banner"
                    + " width " + height + " height " + width
                    + " scaleFactor " + scaleRatio
                    + " scaledWidth " + scaleWidth + " scaledHeight " + bannerHeightPx);
            // Gets the SDK object that preloadAd uses later and initializes it with the same app
            // id and key as init.
            if (sdk == null) {
                sdk = MIntegralSDKFactory.getMIntegralSDK();
                Map<String, String> configurationMap = sdk.getMTGConfigurationMap(appId, appKey);
                sdk.init(configurationMap, activity);
            }

            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(unitId);
            nativeHandler = new MtgNativeHandler(properties, activity);
           // preloadAd sends the same template values (3, adCount), so loads and preloads request
           // matching batches.
           nativeHandler.addTemplate(new NativeListener.Template(3, adCount));


            // Final copy so the anonymous listener can use the ratio for text sizes and for toPx.
            final float finalScaleRatio = scaleRatio;
            nativeHandler.setAdListener(new NativeListener.NativeAdListener() {
                @Override
                public void onAdLoaded(List<Campaign> list, int template) {
                    Log.e("mobvista", "onAdLoaded" + template);
                    fillBannerLayout(list);
                    preloadAd();
                }

                @Override
                public void onAdLoadError(String error) {
                    Log.e("mobvista", "onAdLoadError:" + error);
                }

                @Override
                public void onAdFramesLoaded(List<Frame> list) {
                    Log.e("mobvista", "onAdFramesLoaded:" + list.toString());
                }

                @Override
                public void onAdClick(Campaign campaign) {
                    Log.e("AdsMobvista", "onAdClick");
                }

                @Override
                public void onLoggingImpression(int type) {
                    Log.e("AdsMobvista", "mobvista" + type);
                }

                // Campaign i goes into frames[i]. When there are fewer campaigns than count, the
                // remaining frames stay empty, and a null or empty list changes nothing. Each load
                // adds another child view to a frame rather than replacing the previous one.
                private void fillBannerLayout(List<Campaign> campaigns) {
                    Log.e("mobvista", "fillBannerLayout");
                    if (null != campaigns && campaigns.size() > 0) {

                        for(int i =0 ; i< count && i < campaigns.size();i++){
                          Campaign selectedCampaign = campaigns.get(i);
                              Log.e("mobvista", "create Layout");


                              FrameLayout currentFrameLayout = new FrameLayout(activity.getApplicationContext());
                              currentFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                              currentFrameLayout.setBackgroundColor(Color.WHITE);

                              LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
                              LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                              linearLayout.setLayoutParams(linearLayoutParams);
                              linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                              linearLayout.setPadding(toPx(activity.getApplicationContext(), 5), 0, 0, 0);
                              currentFrameLayout.addView(linearLayout);

                              final ImageView iconView = new ImageView(activity.getApplicationContext());
                              if (!TextUtils.isEmpty(selectedCampaign.getIconUrl())) {
                                  // The icon is downloaded in the background and set when it
                                  // arrives; until then the view is empty, and a campaign without
                                  // an icon URL keeps an empty icon.
                                  new DrawableDownloadTask(selectedCampaign.getIconUrl()) {
                                      @Override
                                      public void onImageLoaded(Drawable drawable) {
                                          Log.e("mobvista", "fill image");
                                          iconView.setImageDrawable(drawable);
                                      }
                                  }.execute();
                              }
                              LinearLayout.LayoutParams lpIconView = new LinearLayout.LayoutParams(toPx(activity.getApplicationContext(), 50), MATCH_PARENT);
                              linearLayout.addView(iconView, lpIconView);

                              LinearLayout linearLayoutTextInfo = new LinearLayout(activity.getApplicationContext());
                              LinearLayout.LayoutParams lpLlTextInfo = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
                              linearLayoutTextInfo.setLayoutParams(lpLlTextInfo);
                              linearLayoutTextInfo.setOrientation(LinearLayout.VERTICAL);
                              linearLayoutTextInfo.setPadding(toPx(activity.getApplicationContext(), 5), 0, 0, 0);
                              // The text column is containerWidth minus (500 − textScale) px: 1080
                              // − 500 = 580 in a wide container, and 1080 − 350 = 730 in a tall
                              // one.
                              LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams((int) containerWidth-(int)(500.0f - textScale) , MATCH_PARENT);
                              linearLayout.addView(linearLayoutTextInfo, lpText);

                              TextView adCall = new TextView(activity.getApplicationContext());
                              adCall.setTextColor(Color.BLACK);
                              // setTextSize takes sp, so a ratio of 1.08 gives 10.8 sp text.
                              adCall.setTextSize(finalScaleRatio * 10f);
                              RelativeLayout.LayoutParams lpBtnAd = new RelativeLayout.LayoutParams(
                                      MATCH_PARENT, MATCH_PARENT);
                              adCall.setLayoutParams(lpBtnAd);
                              adCall.setPadding(0, 0, 0, toPx(activity.getApplicationContext(), 3));
                              adCall.setTypeface(Typeface.DEFAULT_BOLD);
                              adCall.setText(selectedCampaign.getAdCall());
                              adCall.setGravity(Gravity.CENTER);
                              linearLayout.addView(adCall);

                              final TextView[] textViews = new TextView[2];
                              for (int i2 = 0; i2 < textViews.length; i2++) {
                                  textViews[i2] = new TextView(activity.getApplicationContext());
                                  textViews[i2].setTextColor(Color.BLACK);
                                  textViews[i2].setTextSize(finalScaleRatio * 10f);
                                  LinearLayout.LayoutParams lpInner = new LinearLayout.LayoutParams(MATCH_PARENT,
                                          WRAP_CONTENT);
                                  textViews[i2].setLayoutParams(lpInner);
                                  textViews[i2].setPadding(0, 0, 0, toPx(activity.getApplicationContext(), 3));
                                  textViews[i2].setTypeface(Typeface.DEFAULT_BOLD);
                                  linearLayoutTextInfo.addView(textViews[i2]);
                              }
                              textViews[0].setText(selectedCampaign.getAppName());
                              textViews[1].setText(selectedCampaign.getAppDesc());


                              nativeHandler.registerView(currentFrameLayout, selectedCampaign);
                              // The shared frameParams give the ad view the banner size computed
                              // in the constructor.
                              frames[i].addView(currentFrameLayout, frameParams);

                          
                        }
                        }


                        Log.d("AdsMobvista", "fillBannerLayout");


                }
                // Scales dp by the banner ratio as well as the density, rounding to the nearest
                // pixel: 5 dp at ratio 1.08 and density 2 gives (int)(10.8 + 0.5) = 11 px.
                private int toPx(Context ctx, int value) {
                    float density = ctx.getResources().getDisplayMetrics().density;
                    return (int) (value * finalScaleRatio * density + 0.5f);
                }
            });
            // Loading starts as soon as the set is built, while the frames are still hidden.
            nativeHandler.load();
        }

        public void setFrameY(int index, float y) {
            // Maps y from dp (out of containerHeightDp) to px (out of containerHeight) and centres
            // the frame on it. For example, y 640 with 1280 dp, 1920 px and a 216 px banner gives
            // 960 − 108 = 852; the integer halving drops half a pixel for odd heights.
            frames[index].setY(-(bannerHeightPx /2)+((y / containerHeightDp) * containerHeight));


        }

        /**
         * Builds the preload request by hand from the unit id and the constructor's template, and
         * passes it to the SDK object obtained in the constructor.
         */
        public void preloadAd(){

            Map<String, Object> preloadMap = new HashMap<>();
            preloadMap.put("layout_type", 0);
            preloadMap.put("unit_id", unitId);
            List<NativeListener.Template> templates = new ArrayList<NativeListener.Template>();
            templates.add(new NativeListener.Template(3, adCount));
            String templateString = MtgNativeHandler.getTemplateString(templates);
            preloadMap.put("native_info", templateString);
            sdk.preload(preloadMap);
            Log.d("mobvista", "_mobvista - preloadMap:" + preloadMap);



        }

        public FrameLayout getFrame(int index) {
            return frames[index];
        }

        public void setFrameVisible(int index, boolean visible) {
            if (visible) {
                // Uses INVISIBLE rather than GONE, so a hidden frame keeps its place in the
                // layout.
                frames[index].setVisibility(View.VISIBLE);
            } else {
                frames[index].setVisibility(View.INVISIBLE);
            }
        }
    }
}
