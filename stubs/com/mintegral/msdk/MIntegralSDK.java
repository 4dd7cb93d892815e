/*
 * Stand-in for the Mintegral ad SDK, which is not served; no ad network is reached. Its ad server is
 * the inventory below, one list of campaigns that a run fills. After init, a load or preload is
 * served from it; before init, for an empty unit id or from an empty inventory it is "no fill".
 * Every event is posted to the main thread, as the SDK does.
 */
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mintegral.msdk.out.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MIntegralSDK {
    public static final List<Campaign> inventory = new ArrayList<Campaign>();

    private boolean initialized = false;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> config = new HashMap<String, String>();
        config.put("app_id", appId);
        config.put("app_key", appKey);
        return config;
    }

    public void init(Map<String, String> config, Context context) {
        Log.d("MIntegralSDK", "init " + config);
        initialized = true;
    }

    public void preload(Map<String, Object> params) {
        Object adNum = params.get("ad_num");
        List<Campaign> campaigns = serve((String) params.get("unit_id"), adNum == null ? 1 : (Integer) adNum);
        Log.d("MIntegralSDK", "preload " + params + (campaigns == null ? " no fill" : " " + campaigns.size() + " ads"));
    }

    /**
     * Up to count campaigns of the inventory for a unit, or null for no fill.
     */
    public List<Campaign> serve(String unitId, int count) {
        if (!initialized || TextUtils.isEmpty(unitId) || inventory.isEmpty()) {
            return null;
        }
        return new ArrayList<Campaign>(inventory.subList(0, Math.min(count, inventory.size())));
    }

    public static void post(Runnable event) {
        new Handler(Looper.getMainLooper()).post(event);
    }
}
