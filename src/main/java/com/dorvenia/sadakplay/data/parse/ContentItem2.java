/*
 * Exposes catalogue entries from the Parse class "ContentItem" through read-only getters, one per
 * server key, with getQuery as the entry point for fetching them. No method writes, so the object
 * mirrors whatever record the query returned. Through the inherited Parse getters, absent text
 * comes back as null, numbers as zero and flags as false. Each list-valued getter swaps a missing
 * list for a new empty one, and toString uses the sku id as the display string.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

@ParseClassName("ContentItem")
public class ContentItem2 extends SyncParseObject {
    /**
     * Typed query over the "ContentItem" class, so its results arrive as ContentItem2 instances.
     */
    public static ParseQuery<ContentItem2> getQuery() {
        return ParseQuery.getQuery(ContentItem2.class);
    }

    public String getSkuId() {
        return getString("skuId");
    }

    public String getCategory() {
        return getString("category");
    }

    public String getType() {
        return getString("type");
    }

    public String getGenre() {
        return getString("genre");
    }

    public String getLanguage() {
        return getString("language");
    }

    public String getTitle() {
        return getString("title");
    }

    public String getAlbumTitle() {
        return getString("albumTitle");
    }

    public String getLocaleTitle() {
        return getString("localeTitle");
    }

    public String getDescription() {
        return getString("description");
    }

    public String getPopularity() {
        return getString("popularity");
    }

    public String getImdb() {
        return getString("imdb");
    }

    public String getTags() {
        return getString("tags");
    }

    /**
     * getDouble yields a primitive that is boxed here, so price is 0.0, not null, when unset;
     * getOfferPrice below works the same way.
     */
    public Double getPrice() {
        return getDouble("price");
    }

    public Double getOfferPrice() {
        return getDouble("offerPrice");
    }

    public int getYear() {
        return getInt("year");
    }

    public int getDownloadBonus() {
        return getInt("downloadBonus");
    }

    /**
     * Sizes use mixed types: sdSize, hdSize, size360p, size and previewSize are ints, while
     * sampleSize and fullSize are read as doubles, so mixing them needs a cast.
     */
    public int getSdSize() {
        return getInt("sdSize");
    }

    public int getHdSize() {
        return getInt("hdSize");
    }

    public int getDuration() {
        return getInt("duration");
    }

    public String getRated() {
        return getString("rated");
    }

    public String getDirector() {
        return getString("director");
    }

    public String getArtists() {
        return getString("artists");
    }

    public String getResolution() {
        return getString("resolution");
    }

    public String getMusic() {
        return getString("music");
    }

    public boolean isActive() {
        return getBoolean("isActive");
    }

    public boolean isUniversal() {
        return getBoolean("isUniversal");
    }

    public int getSize360p() {
        return getInt("size360p");
    }

    public boolean isAutoDownload() {
        return getBoolean("isAutoDownload");
    }

    public String getMaturity() {
        return getString("maturity");
    }

    public int getSize() {
        return getInt("size");
    }

    public int getPreviewSize() {
        return getInt("previewSize");
    }

    public String getSticker() {
        return getString("sticker");
    }

    /**
     * Reads the key "comingSoon" without an "is" prefix, unlike isActive, which reads "isActive",
     * so method names are not a guide to key names.
     */
    public boolean isComingSoon() {
        return getBoolean("comingSoon");
    }

    public int getShareBonus() {
        return getInt("shareBonus");
    }

    public double getSampleSize() {
        return getDouble("sampleSize");
    }

    public String getYoutubeCode() {
        return getString("youtubeCode");
    }

    public String getYoutubeUrl() {
        return getString("youtubeUrl");
    }

    public String getOwnerId() {
        return getString("ownerId");
    }

    public double getFullSize() {
        return getDouble("fullSize");
    }

    public String getHotstarCode() {
        return getString("hotstarCode");
    }

    /**
     * The flag reads false both when it is stored as false and when it is absent, so the two cases
     * cannot be told apart here.
     */
    public boolean isHotstarPaid() {
        return getBoolean("hotstarPaid");
    }

    public boolean isYoutubePaid() {
        return getBoolean("youtubePaid");
    }

    public boolean isStreamable() {
        return getBoolean("isStreamable");
    }

    public boolean hasTile() {
        return getBoolean("hasTile");
    }

    public boolean isDownloadable() {
        return getBoolean("isDownloadable");
    }

    public String getChildType() {
        return getString("childType");
    }

    /**
     * Child skus come back as one String, whereas related skus below are a list; this class does
     * not split the string.
     */
    public String getChildSkus() {
        return getString("childSkus");
    }

    public String getParentSku() {
        return getString("parentSku");
    }

    public String getSingers() {
        return getString("singers");
    }

    /**
     * When the key is missing, the caller gets a new empty ArrayList that is not stored back, so
     * adding to it leaves the record unchanged; the other id-list getters behave the same way.
     */
    public List<String> getRelatedSkus() {
        List<String> list = getList("relatedSkus");
        return list == null ? new ArrayList<String>() : list;
    }

    public String getHooqCode() {
        return getString("hooqCode");
    }

    public String getHungamaCode() {
        return getString("hungamaCode");
    }

    public String getVootCode() {
        return getString("vootCode");
    }

    public String getErosnowCode() {
        return getString("erosnowCode");
    }

    public String getViuCode() {
        return getString("viuCode");
    }

    public String getNetflixCode() {
        return getString("netflixCode");
    }

    public String getAmazonCode() {
        return getString("amazonCode");
    }

    public String getJiocinemaCode() {
        return getString("jiocinemaCode");
    }

    public String getOzeeCode() {
        return getString("ozeeCode");
    }

    public String getNexgtvCode() {
        return getString("nexgtvCode");
    }

    /**
     * The key read here ends in "Code" while the method name does not, and the next two getters
     * read keys without that suffix, so names and keys follow no single pattern.
     */
    public String getDailymotion() {
        return getString("dailymotionCode");
    }

    public String getVimeo() {
        return getString("vimeo");
    }

    public String getYuppflix() {
        return getString("yuppflix");
    }

    public String getBoxtvCode() {
        return getString("boxtvCode");
    }

    public String getAirtelmoviesCode() {
        return getString("airtelmoviesCode");
    }

    public String getVodafoneplayCode() {
        return getString("vodafoneplayCode");
    }

    public String getTubitvCode() {
        return getString("tubitvCode");
    }

    public String getZeecinemaCode() {
        return getString("zeecinemaCode");
    }

    public String getSpuulCode() {
        return getString("spuulCode");
    }

    public String getSunnxtCode() {
        return getString("sunnxtCode");
    }

    public List<String> getArtistsIds() {
        List<String> list = getList("artistsIds");
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getSingerIds() {
        List<String> list = getList("singerIds");
        return list == null ? new ArrayList<String>() : list;
    }

    public List<String> getMusicIds() {
        List<String> list = getList("musicIds");
        return list == null ? new ArrayList<String>() : list;
    }

    public String getQuality() {
        return getString("quality");
    }

    public List<String> getDirectorIds() {
        List<String> list = getList("directorIds");
        return list == null ? new ArrayList<String>() : list;
    }

    public String getAlternate() {
        return getString("alternate");
    }

    public String getMostWatched() {
        return getString("mostWatched");
    }

    /**
     * Returns the sku id alone, which is null for a record without that key; string concatenation
     * then shows "null".
     */
    @Override
    public String toString() {
        return getSkuId();
    }


}
