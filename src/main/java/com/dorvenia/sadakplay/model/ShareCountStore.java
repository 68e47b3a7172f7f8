/*
 * Keeps a rolling daily share count per share type in SharedPreferences. "share_content" and
 * "fb_share_content" each use their own preferences file with the same three keys, and any other
 * type is ignored without writing. incrementShareCount reads the stored count and adds to it, or
 * restarts the count when the last update is older than the day boundary. It writes the result
 * back, keeping the stored last offer time and stamping the update time with the current time.
 */
package com.dorvenia.sadakplay.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvenia.sadakplay.app.util.TimeUtils;

import java.util.Date;

class ShareCountStore {
    /**
     * Any type other than the two known ones returns without writing.
     */
    private static void saveShareState(Context context, long lastOfferTime, int shareCount, String type) {
        SharedPreferences.Editor shareCountPref;
        switch (type) {
            case "share_content":
                shareCountPref = context.getSharedPreferences("pref_content_share", Context.MODE_PRIVATE).edit();
                break;
            case "fb_share_content":
                shareCountPref = context.getSharedPreferences("pref_fb_content_share", Context.MODE_PRIVATE).edit();
                break;
            default:
                return;
        }


        shareCountPref.putInt("pref_content_share_count", shareCount);
        shareCountPref.putLong("pref_content_share_last_offer_time", lastOfferTime);
        shareCountPref.putLong("pref_content_share_last_update_time", new Date().getTime());
        // commit writes synchronously on the calling thread. Its success result is ignored.
        shareCountPref.commit();
    }

    public static void incrementShareCount(Context context, int shareCount, String type) {

        SharedPreferences shareCountPref;

        switch (type) {
            case "share_content":
                shareCountPref = context.getSharedPreferences("pref_content_share", Context.MODE_PRIVATE);
                break;
            case "fb_share_content":
                shareCountPref = context.getSharedPreferences("pref_fb_content_share", Context.MODE_PRIVATE);
                break;
            default:
                return;
        }

        int currentShareCount = shareCountPref.getInt("pref_content_share_count", 0);
        // A missing update time defaults to epoch 0, so the first increment always starts fresh.
        // With a stored count of 3 and an increment of 1, the result is 4 if the last update is
        // after the boundary, and 1 otherwise.
        long lastUpdate = shareCountPref.getLong("pref_content_share_last_update_time", new Date(0L).getTime());
        Date startOfDay = TimeUtils.getStartOfDayHoursAgo(24);
        //one day has passed since the last update
        int sc = currentShareCount + shareCount;
        if (startOfDay.after(new Date(lastUpdate)))
            sc = shareCount; // because its a new day. start counting from fresh
        // The last offer time is read and written back unchanged. Only the count and update time
        // change here.
        saveShareState(context, shareCountPref.getLong("pref_content_share_last_offer_time", new Date(0L).getTime()), sc, type);
    }
}
