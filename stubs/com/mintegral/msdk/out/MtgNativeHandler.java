/*
 * Stand-in for the Mintegral ad SDK's native ad handler (see MIntegralSDK). A load brings up to the
 * template's count of campaigns; a registered view reports its clicks.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.MIntegralSDK;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {
    private final String unitId;
    private NativeListener.Template template = new NativeListener.Template(0, 1);
    private NativeListener.NativeAdListener listener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        unitId = (String) properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public static String getTemplateString(List<NativeListener.Template> templates) {
        StringBuilder json = new StringBuilder("[");
        for (NativeListener.Template template : templates) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(template.getId()).append(",\"ad_num\":").append(template.getAdNum()).append('}');
        }
        return json.append(']').toString();
    }

    public void addTemplate(NativeListener.Template template) {
        this.template = template;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final List<Campaign> campaigns = MIntegralSDKFactory.getMIntegralSDK().serve(unitId, template.getAdNum());
        final int templateId = template.getId();
        MIntegralSDK.post(new Runnable() {
            @Override
            public void run() {
                if (campaigns == null) {
                    listener.onAdLoadError("no fill");
                } else {
                    listener.onAdLoaded(campaigns, templateId);
                }
            }
        });
    }

    /**
     * Only forwards the click to the listener; no impression is logged.
     */
    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(campaign);
            }
        });
    }

    /**
     * The campaign argument is ignored; clearing the click listener is all this stub does.
     */
    public void unregisterView(View view, Campaign campaign) {
        view.setOnClickListener(null);
    }
}
