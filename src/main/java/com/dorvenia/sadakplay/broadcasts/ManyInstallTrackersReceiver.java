/*
 * Receives the install referrer broadcast and passes it on to Mixpanel's own
 * InstallReferrerReceiver. It then parses the referrer query string and tracks a Referral Campaign
 * event with utm_source, utm_medium and, when present, utm_campaign, flushing right away. Any
 * exception is printed and swallowed, so a malformed or absent referrer tracks nothing.
 */
package com.dorvenia.sadakplay.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.InstallReferrerReceiver;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class ManyInstallTrackersReceiver extends BroadcastReceiver
{
    /**
     * Static and replaced on each broadcast, so it holds the instance from the latest one.
     */
    public static MixpanelAPI mixpanel = null;
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try {
            mixpanel = MixpanelAPI.getInstance(context,"YOUR_MIXPANEL_TOKEN");
            InstallReferrerReceiver referrerReceiver = new InstallReferrerReceiver();
            referrerReceiver.onReceive(context, intent);
            String referrer = intent.getStringExtra("referrer");
            try {
                JSONObject json = new JSONObject();
                json.put("utm_source", parseReferrer(referrer).get("utm_source"));
                json.put("utm_medium", parseReferrer(referrer).get("utm_medium"));
                if (parseReferrer(referrer).get("utm_campaign") != null)
                    json.put("utm_campaign", parseReferrer(referrer).get("utm_campaign"));
                mixpanel.track("Referral Campaign",
                        json);
                mixpanel.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits on & and then at the first =, URL-decoding both sides as UTF-8. Pairs without = are
     * skipped, and a repeated key keeps its last value; for example, a=1&b=x%3Dy&c gives {a=1,
     * b=x=y}. A null referrer throws NullPointerException.
     */
    public static Map<String, String> parseReferrer(String referrer) throws UnsupportedEncodingException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        for (String keyValuePair : referrer.split("&")) {
            int equalsIndex = keyValuePair.indexOf("=");
            if (equalsIndex < 0) continue;
            m.put(URLDecoder.decode(keyValuePair.substring(0, equalsIndex), "UTF-8"),
                    URLDecoder.decode(keyValuePair.substring(equalsIndex + 1), "UTF-8"));
        }

        return m;
    }
}
