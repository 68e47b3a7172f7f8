/*
 * Defines an exception type carrying an int code, with Lombok generating its getters,
 * equals/hashCode and toString. A public static map holds string codes keyed by source file name,
 * plus one extra key. getErrorMessage builds user-facing text by prefixing a fixed apology to the
 * exception message.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.drm.DrmException;

import java.util.HashMap;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@EqualsAndHashCode
@ToString
public class SadakException extends Exception {
    /**
     * A double-brace anonymous HashMap subclass, public, static and mutable, so any caller can
     * change the shared codes.
     */
    public static HashMap<String, String> fileCodes = new HashMap<String, String>() {{
        put("DRMV2Handler.java", "01");
        put("RandomAccessFileCustom.java", "02");
        put("RandomAccessFileLollipop.java", "03");
        put("DRMV1Handler.java", "04");
        put("NanoServer.java", "05");
        put("DatabaseHelper.java", "06");
        put("StorageDirectoryUtils.java", "07");
        put("DownloadUtils.java", "08");
        put("NetworkUtil.java", "09");
        put("MyApplication.java", "10");
        put("CatalogueFragment.java", "11");
        put("TabFragment.java", "12");
        put("PlayerView.java", "");
        put("VideoPlayerActivity.java", "14");
        put("AddmoneyAcitivty.java", "15");
        put("DeviceSearchActivity.java", "16");
        put("DownloadManagerActivity.java", "17");
        put("FilterActivity.java", "18");
        put("LoginActivity.java", "19");
        put("MyAccountsActivity.java", "20");
        put("MyCatalogue1.java", "021");
        put("ShareAppActivity.java", "22");
        // This repeats an earlier key, and the later put wins, so "MyCatalogue1.java" maps to
        // "23", not "021".
        put("MyCatalogue1.java", "23");
        put("TopupRequestNotificationActivity.java", "24");
        put("ContentManager.java", "25");
        put("CRUDManager.java", "26");
        put("AsyncTaskManager.java", "27");

        put("CNF", "4004");
    }};
    private int code;

    public static String getErrorMessage(Exception e) {

        if (e instanceof DrmException) {
        }

        // A null message is appended as the text "null" by string concatenation.
        return "Sorry! Unable to proceed. " + e.getMessage();

    }
}
