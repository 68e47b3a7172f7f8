/*
 * Reads the app-wide settings record in the Parse class "Config" and hands each field out through
 * a typed getter. Callers fetch the record with getQuery and then read from it. No method here
 * writes back, so every value is whatever the server record holds. Scalar getters rely on Parse's
 * defaults for absent keys; getPageSize is the one that checks has() first. Most list getters swap
 * a missing list for a new empty ArrayList, while three pass null straight through.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("Config")
public class AppConfig extends SyncParseObject {
    public static ParseQuery<AppConfig> getQuery() {
        return ParseQuery.getQuery(AppConfig.class);
    }

    /**
     * getDouble yields a primitive that is boxed here, so the result is 0.0, never null, when the
     * key is absent; getShareReferralAmount below is a plain int instead.
     */
    public Double getReferralAmount() {
        return getDouble("referralAmount");
    }

    public int getShareReferralAmount() {
        return getInt("shareReferralAmount");
    }

    public String getSadakSupportWhatsappContact() {
        return getString("sadakSupportWhatsappContact");
    }

    public String getSadakSupportEmail() {
        return getString("sadakSupportEmail");
    }

    public String getContentsTabOrder() {
        return getString("contentsTabOrder");
    }

    public String getSadakBecomePartnerEmail() {
        return getString("sadakBecomePartnerEmail");
    }

    public String getSadakBecomeSellerEmail() {
        return getString("sadakBecomeSellerEmail");
    }

    public String getSadakRequestSpotsEmail() {
        return getString("sadakRequestSpotsEmail");
    }

    public String getSadakContentZipExtension() {
        return getString("sadakContentZipExtension");
    }

    public int getConversionMinAmount() {
        return getInt("conversionMinAmount");
    }

    public String getPaytmConversionDescription() {
        return getString("paytmConversionDescription");
    }

    public String getSplashInfo() {
        return getString("splashInfo");
    }

    /**
     * Returns getList's result as is, so callers must handle null when the key is missing; the
     * next two getters behave the same way, unlike the list getters further down.
     */
    public List<String> getDownloadSubDomains() {
        return getList("downloadSubDomains");
    }

    public List<String> getInAppSkuListWithCoins() {
        return getList("inAppSkuListWithCoins");
    }

    public List<Integer> getPlayTimeLottery() {
        return getList("playTimeLottery");
    }

    /**
     * The has() test keeps a stored 0 as 0; only a wholly absent key falls back to the default.
     */
    public int getPageSize() {
        // Items a home row shows before its "more" tile; a config without the key gives 20.
        return has("pageSize") ? getInt("pageSize") : 20;
    }

    public String getGoogleLicenseKey() {
        return getString("googleLicenseKey");
    }

    public String getWhatIsNew() {
        return getString("whatIsNew");
    }

    public int getVersionCode() {
        return getInt("versionCode");
    }

    public String getVersionName() {
        return getString("versionName");
    }

    public String getListSupportedLanguages() {
        return getString("listSupportedLanguages");
    }

    public String getListSupportedLanguagesLocale() {
        return getString("listSupportedLanguagesLocale");
    }

    /**
     * A missing value becomes a new empty ArrayList that is not stored back, so adding to it never
     * changes the config record.
     */
    public List<String> getContentTypes() {
        List<String> list = getList("contentTypes");
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getGenres() {
        List<String> list = getList("genres");
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getSongGenres() {
        List<String> list = getList("songGenres");
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getDownloadableLanguages() {
        List<String> list = getList("downloadableLanguages");
        // Logs before the null check, so a missing key is logged as null even though the caller
        // then gets an empty list.
        LOG.info("DOWNLOADBLE " + list);
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getSupportedPlayersList() {
        List<String> list = getList("supportedPlayersList");
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getCuratedListTabOrder() {
        List<String> list = getList("curatedListTabOrder");
        return list == null ? new ArrayList<String>() : list;
    }

    public boolean isDirectRating() {
        return getBoolean("directRating");
    }
}
