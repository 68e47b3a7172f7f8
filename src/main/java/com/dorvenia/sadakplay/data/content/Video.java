/*
 * Represents one persisted video catalogue entry on top of ContentItem: ORMLite-mapped fields hold
 * metadata, per-service playback codes, file sizes and playback state. The storage helpers derive
 * a directory from posterPath or the first content path, and choose streaming or download file
 * names by whether getSize360p() is positive. getPlayablePath resolves a local file through
 * ContentRepository and records it. getAvailableCodes reads service code fields by reflection and
 * fills playerCodes, so it must run before getPlayerUrl for any player whose URL is built from
 * that map. The heading methods build randomised promotional titles from type, genre, artists and
 * year.
 */
package com.dorvenia.sadakplay.data.content;

import android.content.Context;
import android.graphics.Bitmap;

import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.VideoDirType;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hashing and equality use skuId alone, so two instances with different generated database ids but
 * the same skuId count as the same video in hash-based collections.
 */
public class Video extends ContentItem implements Serializable, Cloneable {

    private static final Logger LOG = LoggerFactory.getLogger(Video.class);
    /** What getHotstarCode() puts in front of the stored code. */
    public static final String HOTSTAR_URL = "http://www.hotstar.com/";
    @DatabaseField
    protected String alternate;
    @DatabaseField
    protected String ownerId;
    @DatabaseField
    protected double sampleSize;
    @DatabaseField
    protected double fullSize;
    /**
     * Array fields marked SERIALIZABLE are stored by ORMLite as serialized Java objects, so SQL
     * cannot match on a single element. Several methods here treat artists[0] as one
     * comma-separated string of names.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] artists;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] artistsIds;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] music;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] musicId;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] director;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] directorId;
    @DatabaseField
    protected int duration;
    @DatabaseField
    protected String sticker;
    @DatabaseField
    protected String rated;
    @DatabaseField
    protected boolean hotstarPaid;
    @DatabaseField
    protected boolean youtubePaid;
    @DatabaseField
    protected int lastSeekTime;
    @DatabaseField
    protected String parentSku;
    @DatabaseField
    protected String childType;
    @DatabaseField
    protected String singers;
    @DatabaseField
    protected String childSkus;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] relatedSkus;
    @DatabaseField
    protected String quality;
    @DatabaseField
    protected String hotstarCode;
    @DatabaseField
    protected String mostWatched;
    @DatabaseField
    protected int played;
    /**
     * ORMLite assigns this value on insert because generatedId is set; setId overrides it by hand.
     */
    @DatabaseField(generatedId = true)
    int id;
    /**
     * Not persisted, since it has no DatabaseField annotation. getAwesomeHeadingWatched sets it to
     * true when it retries, and once it is true every later call on the same instance returns just
     * "Watched " plus the type.
     */
    private boolean watchedRetry;
    @DatabaseField
    protected boolean isDownloadable;
    @DatabaseField
    protected boolean comingSoon;
    @DatabaseField
    protected boolean hasTile;
    @DatabaseField
    protected boolean isStreamable;
    @DatabaseField
    protected String resolution;
    /**
     * These public code fields are found by name through reflection in getAvailableCodes, which
     * lowercases the player name and appends "Code", except for the dailymotion field. Renaming
     * any of them silently stops that player from being detected.
     */
    @DatabaseField
    public String dailymotion;
    @DatabaseField
    public String vimeo;
    @DatabaseField
    public String yuppflix;
    @DatabaseField
    public String boxtvCode;
    @DatabaseField
    public String airtelmoviesCode;
    @DatabaseField
    public String vodafoneplayCode;
    @DatabaseField
    public String tubitvCode;
    @DatabaseField
    public String zeecinemaCode;
    @DatabaseField
    public String spuulCode;

    @DatabaseField
    protected String youtubeCode;
    @DatabaseField
    protected String youtubeUrl;
    @DatabaseField
    public String hooqCode;
    @DatabaseField
    public String hungamaCode;
    @DatabaseField
    public String vootCode;
    @DatabaseField
    public String erosnowCode;
    @DatabaseField
    public String netflixCode;
    @DatabaseField
    public String amazonCode;
    @DatabaseField
    public String viuCode;
    @DatabaseField
    public String jiocinemaCode;
    @DatabaseField
    public String ozeeCode;
    @DatabaseField
    public String nexgtvCode;
    @DatabaseField
    public String sunnxtCode;

    /**
     * Held only in memory, because it carries no DatabaseField annotation.
     */
    protected boolean isFallbackAutoDownload;

    /**
     * Per-instance constant file names. getFileNameForStreaming picks among these four, and
     * getOnlineDownloadableFileName derives its name from FULL_FILENAME by swapping the extension.
     */
    private final String FULL_FILENAME = "full-360p.fp4";
    private final String FULL_FILENAME_5 = "full-360p.fp5";
    private final String SAMPLE_FILENAME = "sample-360p.fp4";
    private final String SAMPLE_FILENAME_5 = "sample-360p.fp5";

    public void setAirtelmoviesCode(String airtelmoviesCode) {
        this.airtelmoviesCode = airtelmoviesCode;
    }

    public void setAlternate(String alternate) {
        this.alternate = alternate;
    }

    public void setAmazonCode(String amazonCode) {
        this.amazonCode = amazonCode;
    }

    public void setArtists(String[] artists) {
        this.artists = artists;
    }

    public void setArtistsIds(String[] artistsIds) {
        this.artistsIds = artistsIds;
    }

    public void setBoxtvCode(String boxtvCode) {
        this.boxtvCode = boxtvCode;
    }

    public void setChildSkus(String childSkus) {
        this.childSkus = childSkus;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public void setComingSoon(boolean comingSoon) {
        this.comingSoon = comingSoon;
    }

    public void setDailymotion(String dailymotion) {
        this.dailymotion = dailymotion;
    }

    public void setDirector(String[] director) {
        this.director = director;
    }

    public void setDirectorId(String[] directorId) {
        this.directorId = directorId;
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setErosnowCode(String erosnowCode) {
        this.erosnowCode = erosnowCode;
    }

    public void setFallbackAutoDownload(boolean fallbackAutoDownload) {
        isFallbackAutoDownload = fallbackAutoDownload;
    }

    public void setFullSize(double fullSize) {
        this.fullSize = fullSize;
    }

    public void setHasTile(boolean hasTile) {
        this.hasTile = hasTile;
    }


    public void setHooqCode(String hooqCode) {
        this.hooqCode = hooqCode;
    }

    public void setHotstarCode(String hotstarCode) {
        this.hotstarCode = hotstarCode;
    }

    public void setHotstarPaid(boolean hotstarPaid) {
        this.hotstarPaid = hotstarPaid;
    }

    public void setHungamaCode(String hungamaCode) {
        this.hungamaCode = hungamaCode;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJiocinemaCode(String jiocinemaCode) {
        this.jiocinemaCode = jiocinemaCode;
    }

    public void setLastSeekTime(int lastSeekTime) {
        this.lastSeekTime = lastSeekTime;
    }

    public void setMostWatched(String mostWatched) {
        this.mostWatched = mostWatched;
    }

    public void setMusic(String[] music) {
        this.music = music;
    }

    public void setMusicId(String[] musicId) {
        this.musicId = musicId;
    }

    public void setNetflixCode(String netflixCode) {
        this.netflixCode = netflixCode;
    }

    public void setNexgtvCode(String nexgtvCode) {
        this.nexgtvCode = nexgtvCode;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOzeeCode(String ozeeCode) {
        this.ozeeCode = ozeeCode;
    }

    public void setParentSku(String parentSku) {
        this.parentSku = parentSku;
    }

    public void setPlayed(int played) {
        this.played = played;
    }

    /**
     * Replaces the whole map, so later calls to getAvailableCodes write into the map passed here
     * rather than into a fresh one.
     */
    public void setPlayerCodes(Map<String, String> playerCodes) {
        this.playerCodes = playerCodes;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setRated(String rated) {
        this.rated = rated;
    }

    public void setRelatedSkus(String[] relatedSkus) {
        this.relatedSkus = relatedSkus;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setSampleSize(double sampleSize) {
        this.sampleSize = sampleSize;
    }

    public void setSingerIds(String[] singerIds) {
        this.singerIds = singerIds;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public void setSpuulCode(String spuulCode) {
        this.spuulCode = spuulCode;
    }

    public void setSticker(String sticker) {
        this.sticker = sticker;
    }

    public void setStreamable(boolean streamable) {
        isStreamable = streamable;
    }

    public void setSunnxtCode(String sunnxtCode) {
        this.sunnxtCode = sunnxtCode;
    }

    public void setTubitvCode(String tubitvCode) {
        this.tubitvCode = tubitvCode;
    }

    public void setVimeo(String vimeo) {
        this.vimeo = vimeo;
    }

    public void setViuCode(String viuCode) {
        this.viuCode = viuCode;
    }

    public void setVodafoneplayCode(String vodafoneplayCode) {
        this.vodafoneplayCode = vodafoneplayCode;
    }

    public void setVootCode(String vootCode) {
        this.vootCode = vootCode;
    }

    public void setWatchedRetry(boolean watchedRetry) {
        this.watchedRetry = watchedRetry;
    }

    public void setYoutubeCode(String youtubeCode) {
        this.youtubeCode = youtubeCode;
    }

    public void setYoutubePaid(boolean youtubePaid) {
        this.youtubePaid = youtubePaid;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }

    public void setYuppflix(String yuppflix) {
        this.yuppflix = yuppflix;
    }

    public void setZeecinemaCode(String zeecinemaCode) {
        this.zeecinemaCode = zeecinemaCode;
    }

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String[] singerIds;

    /**
     * Not persisted. Keys are lowercased player names written by getAvailableCodes, so
     * getPlayerUrl only finds a code when it is given the lowercase name.
     */
    Map<String, String> playerCodes = new HashMap<>();

    public String getFULL_FILENAME() {
        return FULL_FILENAME;
    }

    public String getFULL_FILENAME_5() {
        return FULL_FILENAME_5;
    }

    public String getSAMPLE_FILENAME() {
        return SAMPLE_FILENAME;
    }

    public String getSAMPLE_FILENAME_5() {
        return SAMPLE_FILENAME_5;
    }

    public String getSunnxtCode() {
        return sunnxtCode;
    }

    public String getHooqCode() {
        return hooqCode;
    }

    public String getHungamaCode() {
        return hungamaCode;
    }

    public String getVootCode() {
        return vootCode;
    }

    public String getErosnowCode() {
        return erosnowCode;
    }

    public String getViuCode() {
        return viuCode;
    }

    public String getNetflixCode() {
        return netflixCode;
    }

    public String getAmazonCode() {
        return amazonCode;
    }

    public String getJiocinemaCode() {
        return jiocinemaCode;
    }

    public String getOzeeCode() {
        return ozeeCode;
    }


    public String getNexgtvCode() {
        return nexgtvCode;
    }

    public String getDailymotion() {
        return dailymotion;
    }

    public String getVimeo() {
        return vimeo;
    }

    public String getYuppflix() {
        return yuppflix;
    }

    public String getBoxtvCode() {
        return boxtvCode;
    }

    public String getAirtelmoviesCode() {
        return airtelmoviesCode;
    }

    public String getVodafoneplayCode() {
        return vodafoneplayCode;
    }

    public String getTubitvCode() {
        return tubitvCode;
    }

    public String getZeecinemaCode() {
        return zeecinemaCode;
    }

    public String getSpuulCode() {
        return spuulCode;
    }

    public String[] getMusic() {
        return music;
    }

    public String getResolution() {
        return resolution;
    }

    public String[] getArtists() {
        return artists;
    }

    public String[] getDirector() {
        return director;
    }

    public int getDuration() {
        return duration;
    }

    public String getRated() {
        return rated;
    }

    public int getPlayed() {
        return played;
    }

    public String getSticker() {
        return sticker;
    }

    public boolean isComingSoon() {
        return comingSoon;
    }


    public double getSampleSize() {
        return sampleSize;
    }

    public double getFullSize() {
        return fullSize;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public boolean isHotstarPaid() {
        return hotstarPaid;
    }

    public boolean isYoutubePaid() {
        return youtubePaid;
    }

    public boolean isStreamable() {
        return isStreamable;
    }

    public boolean isDownloadable() {
        return isDownloadable;
    }

    public boolean isHasTile() {
        return hasTile;
    }

    public int getLastSeekTime() {
        return lastSeekTime;
    }


    public String getParentSku() {
        return parentSku;
    }

    public String getChildType() {
        return childType;
    }

    public String getChildSkus() {
        return childSkus;
    }

    public String getSingers() {
        return singers;
    }

    public String[] getRelatedSkus() {
        return relatedSkus;
    }

    public String[] getArtistsIds() {
        return artistsIds;
    }

    public String[] getSingerIds() {
        return singerIds;
    }

    public String[] getDirectorId() {
        return directorId;
    }

    public String[] getMusicId() {
        return musicId;
    }

    public String getAlternate() {
        return alternate;
    }

    public String getQuality() {
        return quality;
    }

    public String getMostWatched() {
        return mostWatched;
    }

    public boolean isFallbackAutoDownload() {
        return isFallbackAutoDownload;
    }

    public int getId() {
        return id;
    }

    public Map<String, String> getPlayerCodes() {
        return playerCodes;
    }

    public boolean isWatchedRetry() {
        return watchedRetry;
    }

    public String getYoutubeCode() {
        // An empty stored code is reported as null, so callers need only a null check. getImageURL
        // reads the field directly and therefore still sees an empty string as present.
        return StringUtils.isEmpty(youtubeCode)?null:youtubeCode;
    }

    /**
     * ORMLite builds rows through a no-argument constructor, so this one must stay.
     */
    public Video() {
        super();
    }

    public String getHotstarCode() {
        // Null stays null; otherwise the stored code is appended to HOTSTAR_URL, e.g. code "abc"
        // becomes HOTSTAR_URL + "abc".
        return hotstarCode == null ? null : HOTSTAR_URL + hotstarCode;
    }



    public Video(Context context) {
        super(context);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Writes the bitmap as a full-quality PNG named after the title under a fixed external
     * directory and returns that file, or null if any step throws.
     */
    private File saveBitmap(Bitmap bitmapImage) {
        FileOutputStream fos = null;
        File mypath = null;
        try {

            File file = new File("/sdcard/videoapp/");
            file.mkdirs();

            mypath = new File("/sdcard/videoapp/" + getTitle() + ".png");

            // An existing file with the same title is returned untouched and the new bitmap is not
            // written, so a later image for the same title never replaces the first.
            if (!mypath.exists()) {
                mypath.createNewFile();

                fos = new FileOutputStream(mypath);

                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
                if (fos != null) {
                    fos.close();
                }
            }
        } catch (Exception e) {
            mypath = null;
            e.printStackTrace();
        } finally {
            // Closes the stream when an exception skipped the close inside the try block.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
        }

        return mypath;
    }


    /**
     * Flattens every array entry by splitting on commas and drops empty pieces. For example,
     * {"A,B", "", "C"} gives [A, B, C], and a null array gives null rather than an empty list.
     * Pieces are not trimmed, so "A, B" yields "A" and " B".
     */
    public List<String> getArtistsValidated() {
        if (getArtists() == null) return null;
        List<String> artists = new ArrayList<>();
        for (String channels : getArtists()) {
            if (channels != null && !channels.isEmpty()) {
                for (String channel : channels.split(",")) {
                    if (channel != null && !channel.isEmpty()) {
                        artists.add(channel);
                    }
                }
            }
        }
        return artists;
    }


    /**
     * Reads only the first array entry, turns ", " into "," and then splits. It joins at most the
     * first four names with ", ", e.g. "A, B, C" gives "A, B, C". It returns an empty string when
     * there are no artists.
     */
    public String getAllArtist() {
        if (getArtists() == null || getArtists().length == 0 || getArtists()[0] == null) {
            return "";
        }
        String[] artists = (getArtists()[0].replace(", ", ",")).split(",");
        StringBuilder stringBuilder = new StringBuilder();

        for (int i = 0; i < artists.length && i < 4; i++) {

            if (artists[i] != null && !artists[i].isEmpty()) {
                stringBuilder.append(artists[i]);

                LOG.info("ARTISTS " + i + " " + artists.length + " " + artists[i]);
                // no separator after the last listed artist
                if (i != 3 && i != (artists.length - 1)) {
                    stringBuilder.append(", ");
                }
            }
        }
        return stringBuilder.toString();
    }


    @Override
    public void setPosterPath(String posterPath) {
        this.posterPath = posterPath;
    }

    @Override
    public int hashCode() {
        // Equal videos share skuId, so this stays in step with equals.
        return getSkuId().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Two objects match only when their runtime classes are the same and their SKU ids are
        // equal, which keeps this consistent with hashCode.
        if (obj == null) return false;
        if (obj == this) return true;
        if (this.getClass() != obj.getClass()) return false;
        Video otherVideo = (Video) obj;
        return getSkuId().equals(otherVideo.getSkuId());
    }


    /**
     * Prefers posterPath with every "poster.fim" removed, e.g. "/v/sku/poster.fim" gives
     * "/v/sku/". Otherwise it strips the encoded file name out of the first content path. It
     * returns null when neither source is set.
     */
    public String getStorageDirectory() {
        String dir = null;
        if (posterPath != null) {
            dir = posterPath.replace("poster.fim", "");
        } else if (contentPaths != null && contentPaths.length > 0) {
            dir = contentPaths[0].replace(StorageUtils.encodeFileName(contentPaths[0]), "");
        }
        return dir;
    }

    @Override
    public String toString() {
        return getTitle() + " " + getPosterPath() + " " + getContentPaths() + " " + getPrice() + " " + getSkuId();
    }

    /**
     * True when either the full or the sample size is positive, without checking any local file.
     */
    public boolean isAvailableToStream() {
        return getFullSize() > 0 || getSampleSize() > 0;
    }

    /**
     * gplay chooses between the full and sample names, and a positive getSize360p() chooses the
     * "_5" variant. For example, gplay true with size 0 gives FULL_FILENAME, and gplay false with
     * size 10 gives SAMPLE_FILENAME_5.
     */
    public String getFileNameForStreaming(boolean gplay) {
        if (gplay)
            return getSize360p() > 0 ? FULL_FILENAME_5 : FULL_FILENAME;
        return getSize360p() > 0 ? SAMPLE_FILENAME_5 : SAMPLE_FILENAME;
    }

    /**
     * With a positive getSize360p() this gives "full-360p.fvi", otherwise the title plus ".fvi",
     * e.g. "Song.fvi".
     */
    public String getOnlineDownloadableFileName() {
        return getSize360p() > 0 ? FULL_FILENAME.replace(".fp4", ".fvi") : title + ".fvi";
    }

    /**
     * Acts only when a storage directory exists and getSize360p() is positive. It deletes
     * "<title>.fvi" there and at the same path with the VD_REAL directory name replaced by the
     * VD_CACHE one.
     */
    public void deleteExtraFiles(Context c) {
        String dir = getStorageDirectory();
        if (dir != null) {
            if (getSize360p() > 0) {
                StorageUtils.deleteFile(c, new File(dir, title + ".fvi").getAbsolutePath());
                StorageUtils.deleteFile(c, new File(dir, title + ".fvi").getAbsolutePath().replace(VideoDirType.VD_REAL.getName(), VideoDirType.VD_CACHE.getName()));
            }
        }
    }

    /**
     * Looks in three places in order: the first cached content path, then a file under the storage
     * directory, then ContentRepository.findContentFile when no directory is known. Whatever it
     * finds is written into contentPaths and saved through saveHistory, so the next call returns
     * at once from the first step.
     */
    public String getPlayablePath(ContentRepository contentRepository) {
        String path = null;
        if (contentPaths != null && contentPaths.length > 0)
            path = contentPaths[0];
        // This fallback runs only when contentPaths is null, empty or has a null first entry.
        if (path == null) {
            if (getStorageDirectory() != null) {
                File file = new File(getStorageDirectory(), getOnlineDownloadableFileName());
                if (file.exists()) {
                    path = file.getAbsolutePath();
                    contentPaths = new String[]{path};
                    try {
                        // The double-brace initialiser makes an anonymous ArrayList subclass that
                        // keeps a reference to this Video. A SQLException is swallowed, so the
                        // in-memory contentPaths stays updated even if saving fails.
                        contentRepository.saveHistory(new ArrayList<NameValuePair>() {{
                            add(new NameValuePair("contentPaths", contentPaths));
                        }}, skuId);
                    } catch (SQLException e) {
                    }
                }
            } else {
                // Without a storage directory the repository searches by skuId and the expected
                // download name.
                path = contentRepository.findContentFile(skuId, getOnlineDownloadableFileName());
                if (path != null) {
                    contentPaths = new String[]{path};
                    try {
                        contentRepository.saveHistory(new ArrayList<NameValuePair>() {{
                            add(new NameValuePair("contentPaths", contentPaths));
                        }}, skuId);
                    } catch (SQLException e) {
                    }
                }
            }
        }
        return path;
    }

    /**
     * Same test as the "_5" file name choice: a positive getSize360p().
     */
    public boolean isOnline() {
        return getSize360p() > 0;
    }

    /**
     * Uses only the first comma-separated genre, and any genre starting with "Rom" becomes
     * "Romantic". One more space is appended, so "Action,Drama" gives "Action  " and a null genre
     * gives " ". The result is never null.
     */
    private String getRightGenre() {
        String direction, genre = null;
        if (this.genre != null) {
            String[] g = this.genre.split(",");
            if (g[0].startsWith("Rom"))
                direction = "Romantic ";
            else
                direction = g[0] + " ";
            genre = direction;
        }
        genre = genre != null ? genre + " " : " ";
        return genre;
    }

    /**
     * Returns the first comma-separated artist in possessive form, e.g. "A,B" gives "A's ", or an
     * empty string when there is none.
     */
    private String getRightArtist() {
        String artist = "";
        if (artists != null && artists.length > 0 && artists[0] != null) {
            String a[] = artists[0].split(",");
            artist = a[0] != null && !a[0].isEmpty() ? a[0] + "'s " : "";
        }
        return artist;
    }

    /**
     * The type's position in the list picks the template family. "Movie" (0) and "Video Song" (1)
     * get random templates, and all other types, including "Short Film", "Trailer" and unknown or
     * null types (index 2, 3 or -1), fall to getHeading().
     */
    public String getAwesomeHeading() {
        LOG.info("----TYPE " + type + " " + title);
        String headings[] = new String[]{"MUST WATCH ", "Best "};
        String types[] = new String[]{"Movie", "Video Song", "Short Film", "Trailer"};
        List<String> list = new ArrayList<String>(Arrays.asList(types));
        int index = list.indexOf(type);
        String artist, genre;
        switch (index) {
            case 0:
                // Each getRandom call is independent, so the opening word and the template are
                // drawn separately. For example, template 0 with artists "A,B" gives "MUST WATCH
                // A's  Movie" or "Best A's  Movie".
                switch (getRandom(4)) {
                    case 0:
                        artist = getRightArtist();
                        return artist.length() > 0 ? headings[getRandom(2)] + artist + " " + type : headings[getRandom(2)] + getRightGenre() + " " + type;
                    case 1:
                        artist = getRightArtist();
                        return artist.length() > 0 ? headings[getRandom(2)] + artist + (year > 0 ? ("  " + year + " ") : "") + type : headings[getRandom(2)] + getRightGenre() + " " + type;
                    case 2:
                        genre = getRightGenre();
                        return genre != null && genre.length() > 0 ? headings[getRandom(2)] + (year > 0 ? (year + " ") : "") + genre + type : headings[getRandom(2)] + type;
                    case 3:
                        genre = getRightGenre();
                        // A trimmed genre is empty only when genre is null, and only then does
                        // this try the artist, then the plain heading.
                        if (genre.trim().length() > 0) return headings[getRandom(2)] + genre + " " + type;
                        artist = getRightArtist();
                        if (artist.length() > 0) return artist + headings[getRandom(2)] + type;
                        return headings[getRandom(2)] + type;
                    default:
                        return getHeading();
                }
            case 1:
                switch (getRandom(3)) {
                    case 0:
                        return headings[getRandom(2)] + type;
                    case 1:
                        return headings[getRandom(2)] + (year > 0 ? (year + " ") : "") + " " + type;
                    case 2:
                        genre = getRightGenre();
                        return headings[getRandom(2)] + genre + " " + type;
                    default:
                        return getHeading();
                }
            default:
                return getHeading();
        }
    }


    /**
     * Builds a "Watched" variant of the heading. When the type is neither "Movie" nor "Video
     * Song", it sets watchedRetry and calls itself. That call returns at the watchedRetry check,
     * so the recursion is one level deep, but the flag stays set for this instance.
     */
    public String getAwesomeHeadingWatched() {
        String a = null;
        LOG.info("----TYPE " + type + " " + title);
        String types[] = new String[]{"Movie", "Video Song", "Short Film", "Trailer"};
        List<String> list = new ArrayList<String>(Arrays.asList(types));
        int index = list.indexOf(type);
        String artist, genre;
        if (watchedRetry) {
            a = "Watched " + type;
            return a;
        }
        switch (index) {
            case 0:
                // Template 3, and template 2 when its genre test fails, break out to the
                // genre-then-artist fallback below.
                switch (getRandom(4)) {
                    case 0:
                        artist = getRightArtist();
                        if (artist.length() > 0) a = "Watched " + artist + type;
                        else a = "Watched " + getRightGenre() + type;
                        return a;
                    case 1:
                        artist = getRightArtist();
                        if (artist.length() > 0)
                            a = "Watched " + (year > 0 ? (year + " ") : (artist + type));
                        else a = "Watched " + getRightGenre() + type;
                        return a;
                    case 2:
                        genre = getRightGenre();
                        if (genre != null && genre.length() > 0)
                            a = "Watched " + (year > 0 ? (year + " ") : (genre + type));
                        else break;
                        return a;
                    case 3:
                        break;
                    default:
                        watchedRetry = true;
                        return getAwesomeHeadingWatched();
                }
                // A genre is used when genre is non-null, e.g. "Watched Action  Movie". Otherwise
                // it tries "A's Watched Movie", and finally plain "Watched Movie".
                genre = getRightGenre();
                if (genre.trim().length() > 0) return "Watched " + genre + type;
                artist = getRightArtist();
                if (artist.length() > 0) return artist + "Watched " + type;
                a = "Watched " + type;
                break;
            case 1:
                switch (getRandom(3)) {
                    case 0:
                        a = "Watched " + type;
                        return a;
                    case 1:
                        return "Watched " + (year > 0 ? (year + " ") : (type + ""));
                    case 2:
                        a = "Watched " + getRightGenre() + type;
                        return a;
                    default:
                        break;
                }
                // falls through to the retry below
            default:
                // Setting the flag before recursing is what stops the recursion: the nested call
                // returns "Watched " plus the type right away.
                watchedRetry = true;
                a = getAwesomeHeadingWatched();

        }
        return a;
    }

    /**
     * Draws 0–9 and groups the value into buckets: 0–2 use genre, 3–5 use year, 6–8 use artist and
     * year, and 9 uses the artist. When a bucket lacks its data, or its code throws and the error
     * is logged, control breaks out and the bare "MUST WATCH " is returned.
     */
    private String getHeading() {
        String heading = "MUST WATCH ";
        int i = new Random().nextInt(10);
        switch (i) {
            case 0:
            case 1:
            case 2:
                try {
                    if (genre != null) {
                        String a[] = genre.split(","), g;
                        if (a[0].contains("Rom")) {
                            g = "Romantic";
                            return heading + g + " " + type;
                        } else
                            return heading + (a[0] != null ? a[0]+"" : "") + " " + type;
                    } else if (type != null)
                        return heading + type;
                } catch (Exception e) {
                    LOG.error("Something wrong for " + title + " in case " + i + "\n" + e);
                }
                break;
            case 3:
            case 4:
            case 5:
                try {
                    // For example, year 2015 and type "Movie" give "Best Movie Of 2015".
                    if (year > 0)
                        return "Best " + type + " Of " + year;
                } catch (Exception e) {
                    LOG.error("Something wrong for " + title + " in case " + i + "\n" + e);
                }
                break;
            case 6:
            case 7:
            case 8:
                try {
                    if (year > 0 || artists != null) {
                        // For movies this reads artists[0] and puts an optional padded year and
                        // the first artist's possessive before "Best". Other types get "Best "
                        // plus the type.
                        if (artists != null && type.equals("Movie")) {
                            String a[] = artists[0].split(",");
                            return (year > 0 ? ("  " + year + " ") : "") + (a[0] != null && !Objects.equals(a[0], "") ? a[0] + "'s " : "") + "Best " + type;
                        } else
                            return "Best " + type;
                    }
                } catch (Exception e) {

                    LOG.error("Something wrong for " + title + " in case " + i + "\n" + e);

                }
                break;

            case 9:
                try {
                    if (artists != null && artists.length > 0) {
                        if (type.equals("Movie")) {
                            String a[] = artists[0].split(",");
                            // With a first artist this returns only the possessive, e.g. "A's ",
                            // and no type.
                            if (a[0] != null && !Objects.equals(a[0], ""))
                                return a[0] + "'s ";
                            else
                                return "" + (year > 0 ? ("  " + year + " ") : "") + "MUST WATCH " + type;
                        } else
                            return heading + type;
                    }
                } catch (Exception e) {

                    LOG.error("Something wrong for " + title + " in case " + i + "\n" + e);

                }
                break;
        }
        LOG.info("Random Index " + i);
        return heading;
    }


    /**
     * Creates a new Random on each call and returns a value from 0 up to max - 1; max must be
     * positive.
     */
    private int getRandom(int max) {
        return new Random().nextInt(max);
    }


    /**
     * Returns the subset of validPlayers that this video can play, keeping their order and
     * original spelling. As a side effect it stores each found code in playerCodes under the
     * lowercased name.
     */
    public List<String> getAvailableCodes(List<String> validPlayers) {
        List<String> codes = new ArrayList<>();
        for (String name :validPlayers) {
            // This literal entry needs no stored code and is included only when getSize360p() is
            // positive; nothing is added to playerCodes for it.
            if(name.toLowerCase().equalsIgnoreCase("Sadakplay")){
                if (getSize360p() > 0) {
                    codes.add(name);
                }
                continue;
            }
            // getDeclaredField searches only the runtime class, so the lookup finds these fields
            // only when the object's class is Video itself. For example, a name "X" looks for a
            // field "xCode", and when none exists the error is logged and the name is skipped.
            try {
                Field f;
                // the dailymotion field has no "Code" suffix
                if(name.equalsIgnoreCase("dailymotion"))
                    f = this.getClass().getDeclaredField(name.toLowerCase());
                else
                    f = this.getClass().getDeclaredField(name.toLowerCase() + "Code");
                Object value = f.get(this);
                // A code that is null or only whitespace counts as absent.
                if (value != null && String.valueOf(value).trim().length() > 0) {
                    codes.add(name);
                    playerCodes.put(name.toLowerCase(), (String) value);
                }
            } catch (NoSuchFieldException | IllegalAccessException e) {
                LOG.error(e.getMessage());
            }
        }
        return codes;
    }

    /**
     * Any player name starting with "hotstar" uses getHotstarCode() and ignores playerCodes. The
     * other named cases build fixed URL patterns around the stored code, with spaces in the title
     * turned into hyphens (and lowercased in one case). An unlisted player returns its raw stored
     * code, or null if getAvailableCodes never stored one.
     */
    public String getPlayerUrl(String player) {
        String url;
        if (player.startsWith("hotstar")) {
            url = getHotstarCode();
        } else {
            switch (player) {
                case "hooq":
                    url = "https://www.hooq.tv/";
                    break;
                case "sunnxt":
                    url = "https://www.sunnxt.com/movie/detail/" + playerCodes.get(player);
                    break;
                case "hungama":
                    url = "http://www.hungama.com/movie/" + title.replace(" ", "-").toLowerCase() + "/" + playerCodes.get(player);
                    break;
                case "voot":
                    url = "https://www.voot.com/movie/" + title.replace(" ", "-") + "/" + playerCodes.get(player);
                    break;
                case "erosnow":
                    url = "http://erosnow.com/movie/watch/" + playerCodes.get(player) + "/" + title.replace(" ", "-");
                    break;
                case "dailymotion":
                    url = "http://www.dailymotion.com/video/" + playerCodes.get(player);
                    break;
                default:
                    url = playerCodes.get(player);
            }
        }
        return url;
    }

    public String getImageURL() {
        String url;
        // A switch on a String throws NullPointerException when getType() is null, so the type
        // must be set first.
        switch (getType()) {
            case "Movie":
                // A movie prefers its tile, then the movie-style URL from its stored code. With
                // neither, it falls through, skips the album tile check because hasTile is already
                // false, and reaches the default branch.
                if (hasTile) {
                    url = ContentItem.getTileUrl(getSkuId(), getLanguage());
                    break;
                }
                if (youtubeCode != null) {
                    url = getYoutubeMovieUrl(youtubeCode);
                    break;
                }
                // falls through
            case "Video Album":
                if (hasTile) {
                    url = ContentItem.getTileUrl(skuId, language);
                    break;
                }
                // falls through
            default:
                // The default result is a thumbnail URL built from the stored code, or null when
                // the field is null; an empty code still produces a URL.
                url = youtubeCode != null ? ContentItem.getYoutubeUrl(youtubeCode) : null;
                break;
        }
        return url;
    }

}
