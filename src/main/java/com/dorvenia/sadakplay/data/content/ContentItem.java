/*
 * Holds one catalogue title's metadata and local download state as a record that ORMLite persists
 * and Java can serialize, with Lombok generating most accessors. Static helpers build remote image
 * URLs from the image base URL, a SKU id and sometimes a language, and look for a preview file
 * across the storage roots. Sizes are stored in megabytes, while the downloaded amount in
 * getDownloadedSize()[1] is in bytes, so the progress, size-text and remaining-size methods
 * convert between the two. setContentPaths passes each stored path through a DRM manager built
 * from the context field.
 */
package com.dorvenia.sadakplay.data.content;

import android.content.Context;
import android.widget.ProgressBar;

import com.dorvenia.sadakplay.drm.DrmException;
import com.dorvenia.sadakplay.drm.DRMManager;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.network.p2p.ImageConfig;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok equality and hashing cover every non-static, non-transient field, including download
 * progress and position, so two copies stop being equal once their state diverges.
 */
@ToString
@EqualsAndHashCode
public class ContentItem implements Serializable,Cloneable {

    private static final Logger LOG = LoggerFactory.getLogger(ContentItem.class);

    public static final String MATURITY_HIGH = "high";
    public static final String CATEGORY_VIDEO = "video";
    public static final String CATEGORY_AUDIO = "audio";

    public static final String TYPE_AUDIO_SONGS = "Audio Songs";

    /**
     * Only a getter is generated; writes go through setContentPaths, which encrypts, or
     * setContentPathsnoEncryption, which does not.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @Getter
    protected String [] contentPaths;

    /**
     * The progress methods read index 1 as a byte count.
     */
    @Getter
    @Setter
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected long [] downloadedSize;

    @Getter
    @Setter
    @DatabaseField
    protected String manifestPath;

    @Getter
    @Setter
    @DatabaseField
    protected String posterPath;

    @Getter
    @Setter
    @DatabaseField
    protected String glidePosterPath;

    @Getter
    @Setter
    @DatabaseField
    protected String skuId;

    @Getter
    @Setter
    @DatabaseField
    protected String category;

    @Getter
    @Setter
    @DatabaseField
    protected String type;

    @Getter
    @Setter
    @DatabaseField
    protected String genre;

    @Getter
    @Setter
    @DatabaseField
    protected String language;


    /**
     * The getter is written by hand below and trims the value.
     */
    @Setter
    @DatabaseField
    protected String title;

    @Getter
    @Setter
    @DatabaseField
    protected String albumTitle;

    @Getter
    @Setter
    @DatabaseField
    protected String localeTitle;

    @Getter
    @DatabaseField
    protected String description;

    @Getter
    @Setter
    @DatabaseField
    protected int year;

    @DatabaseField
    @Getter@Setter
    protected int sdSize;

    @Getter
    @Setter
    @DatabaseField
    protected int downloadBonus;

    @Getter
    @Setter
    @DatabaseField
    protected int shareBonus;

    @Getter
    @Setter
    @DatabaseField
    protected int hdSize;

    /**
     * The getters below truncate the float price and offer price to int.
     */
    @Setter
    @DatabaseField
    protected float price;

    @Setter
    @DatabaseField
    protected float offerPrice;
    @Getter
    @Setter
    @DatabaseField
    protected String popularity;

    @Getter
    @Setter
    @DatabaseField
    protected String imdb;

    @Getter
    @Setter
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    protected String [] tags;

    @Getter
    @Setter
    @DatabaseField
    protected boolean isPaid;

    @Getter@Setter
    @DatabaseField
    protected boolean isDownloaded;

    @Getter@Setter
    @DatabaseField
    protected boolean isFavorite;

    @Getter@Setter
    @DatabaseField
    protected long clientUpdatedAt;

    @Getter@Setter
    @DatabaseField
    protected boolean isActive;

    @Getter@Setter
    @DatabaseField
    protected boolean isUniversal;

    @Getter@Setter
    @DatabaseField
    protected boolean isAutoDownload;

    @Getter
    @Setter
    @DatabaseField
    protected String maturity;

    /**
     * Compared with ContentState values in isRealyDownloaded; new rows default to 0.
     */
    @Getter
    @Setter
    @DatabaseField(defaultValue = "0")
    protected int contentState;

    /**
     * This field has no database column, so it is not persisted.
     */
    @Getter
    @Setter
    protected int position;

    /**
     * Transient, so it is skipped by Java serialization and by Lombok equality; neither field is a
     * database column.
     */
    @Getter
    @Setter
    transient Context context;

    @Getter
    @Setter
    transient DRMManager mDrmManager;

    public ContentItem() {
    }

    public ContentItem(Context context) {
        this.context = context;
    }


    public static String getThumbnailUrl(String skuId) {
        return ImageConfig.getImageBaseUrl() + skuId + "/thumbnail.fpg";
    }

    public static String getPreviewUrl(String skuId) {
        return ImageConfig.getImageBaseUrl() + skuId + "/preview.fif";
    }

    public static String getWallpaperUrl(String skuId) {
        return ImageConfig.getImageBaseUrl() + skuId + "/wallpaper.fim";
    }

    /**
     * Both arguments must be non-null; otherwise an empty string is returned instead of a URL. The
     * language is lowercased to form the first path segment.
     */
    public static String getPosterUrl(String skuId,String lang) {
        LOG.info("SKU & LANG " + skuId + " : " + lang );
        if (skuId != null && lang != null) {
            return ImageConfig.getImageBaseUrl() + lang.toLowerCase() + "/" + skuId + "/poster.fim";
        }
        LOG.error("NUll " + skuId + " " + lang);
        return "";
    }

    public static String getTileUrl(String skuId,String lang) {
        if (skuId != null && lang != null) {
            return ImageConfig.getImageBaseUrl() + lang.toLowerCase() + "/" + skuId + "/tile.fim";
        }
        LOG.error("NUll " + skuId + " " + lang);
        return "";
    }

    /**
     * Unlike the other builders, this one lowercases the SKU and has no null check, so a null
     * skuId throws NullPointerException.
     */
    public static String getOnboardImageUrl(String skuId) {
        return ImageConfig.getImageBaseUrl() + skuId.toLowerCase() + "/onboard/tile.jpg";
    }

    public static String getYoutubeUrl(String youtubeId){
        return "https://img.youtube.com/vi/"+youtubeId+"/0.jpg";
    }

    public static String getYoutubeMovieUrl(String youtubeId){
        return "https://i.ytimg.com/vi_webp/"+youtubeId+"/movieposter.webp";
    }

    /**
     * Checks the storage roots in the order StorageUtils2 returns them and returns the first
     * preview file that exists, or null if none does.
     */
    public static File getPreviewFile(String skuId, Context context) {
        List<String> paths = StorageUtils2.getStoragePaths(context);
        for(String path : paths){
            File file = new File(path + File.separator + "SadakPlay" + File.separator + skuId + File.separator + "preview.fif");
            if(file.exists()){
                LOG.info("-------file exist returning "+file);
                return file;
            }
        }
        return null;
    }

    public String getTitle() {
        return title!=null?title.trim():null;
    }
    public int getSize() {
        // sdSize is used only when it is positive and more than half of size; otherwise size360p
        // if positive, else size. For example, sdSize 300 with size 500 gives 300, while sdSize
        // 200 with size 500 falls through to size360p or 500.
        return sdSize > 0 && sdSize>0.5*size ? sdSize:size360p>0?size360p:size;
    }

    public int getSdSize() {
        // This does not recurse, because getSize never calls getSdSize.
        return sdSize==0?getSize():sdSize;
    }

    public long[] getDownloadedSize() {
        // The two-element array is created lazily, so callers can index [1] without a null check.
        if(downloadedSize==null)
            downloadedSize = new long[]{0,0};
        return downloadedSize;
    }

    @DatabaseField
    @Setter
    private int size;

    @DatabaseField
    @Getter
    @Setter
    private int size360p;

    @DatabaseField
    @Getter
    @Setter
    private int previewSize;

    @DatabaseField
    @Getter
    @Setter
    private long timeTaken;

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPrice() {
        return (int)price;
    }

    public int getOfferPrice() {
        return (int)offerPrice;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the clone shares the contentPaths, downloadedSize and tags
        // arrays with the original.
        return super.clone();
    }

    public void setContentPathsnoEncryption(String[] contentPaths) {
        this.contentPaths = contentPaths;
    }

    public void setContentPaths(String [] paths) {
        contentPaths = paths;
        // A new manager is built from the current context field on every call.
        mDrmManager = new DRMManager(context);
        if(mDrmManager != null && paths != null){
            for(String path : paths){
                try{
                    if(!mDrmManager.isEncrypted(path)){
                        LOG.info("Context: "+context);
                        mDrmManager.encryptFile(path);
                    }
                }catch (DrmException e){
                    LOG.error(e.getMessage());
                    // On the first DRM failure the stored paths are cleared, the error is
                    // reported, and any later paths are not processed.
                    contentPaths = null;
                    CrashReporter.reportException(context, e);
                    return;
                }
            }
        }
    }

    public int getProgress() {
        long downloadedSIze;
        downloadedSIze = getDownloadedSize()[1];
        // Megabytes are converted to bytes in double, so a large size cannot overflow int. For
        // example, sdSize 100 gives 104857600 bytes, and 52428800 bytes downloaded gives 50.
        double size= sdSize*(1024.0*1024);
        if(0.0==size)
            size=this.size*(1024.0*1024);
        if(0.0==size)
            return 0;
        if(downloadedSIze>size){
            return size>0?100:0;
        }
        int progress = (int)(downloadedSIze/(double)size*100.0);
        LOG.info("Returning progress " + progress);
        // Keeps a small start visible: 20 KB of a 1000 MB title rounds to 0 but is reported as 1.
        if(progress==0&&downloadedSIze>10*1024)
            return 1;
        return progress;
    }

    /**
     * With no known size the bar is indeterminate. Otherwise max is the total in KB and
     * progress is the downloaded KB.
     */
    public void setProgress(final ProgressBar progressBar) {
        long downloadedSize = getDownloadedSize()[1];
        // The long multiplier keeps the megabyte-to-byte product from overflowing int.
        long size = sdSize * (1024L * 1024);
        if(size==0)
            size = this.size * (1024L * 1024);
        if(size == 0) {
            progressBar.setIndeterminate(true);
        }
        else if(downloadedSize>size){
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            progressBar.setProgress(size>0?100:0);
        }else{
            progressBar.setIndeterminate(false);
            // Values are scaled to KB so they fit the int range of ProgressBar; 100 MB gives max
            // 102400.
            progressBar.setMax((int) (size / 1024));
            progressBar.setProgress((int) (downloadedSize / 1024));
        }

    }

    public int getPayablePrice(){
        return getOfferPrice() > 0 ? getOfferPrice() : getPrice();
    }

    public String getSizeWithProgress() {
        int sdSize = getSdSize();
        // Downloaded bytes are truncated to whole megabytes, so 1.9 MB shows as 1.
        int downloadedSize = (int) (getDownloadedSize()[1] / (1024 * 1024));
        if(isRealyDownloaded()){ // Complete
            return sdSize + "MB" + " / " + sdSize + "MB";
        }else if(sdSize > 0) {
            return downloadedSize + " MB/" + sdSize + " MB";
        } else if(getSize() != 0){
            return downloadedSize + " MB/" + getSize() + " MB";
        }
        // Reached when no positive size is known to show a total.
        return "Partial";
    }

    public int getDownloadedSizeinMB() {
        int downloadedSize = 0;
        if(isRealyDownloaded()){ // Complete
            downloadedSize= getSdSize();
        }else{
            downloadedSize = (int) (getDownloadedSize()[1] / (1024 * 1024));
        }
        return downloadedSize;
    }

    public String getShowablePosterPath(Context ctx) {
        // The thumbnail URL is the fallback when there is no local poster and no network match.
        String showablePosterUrl = getThumbnailUrl(getSkuId());

        // A poster file on disk is preferred over any remote URL.
        if(null!=getPosterPath() && new File(getPosterPath()).exists()) {
            showablePosterUrl = getPosterPath();
        }
        else if (NetworkUtils.isConnectedToOtherNetwork(ctx) &&
                (NetworkUtils.isWifiConnected(ctx) || NetworkUtils.is3GOrBetter(ctx))) {
            // The remote poster URL is used only on the listed network types; a null language
            // yields an empty string here.
            showablePosterUrl = getPosterUrl(getSkuId(),getLanguage());
        }
        return showablePosterUrl;
    }

    public boolean isRealyDownloaded(){
        // The download counts as complete only when the state is downloaded, unlocked or locked,
        // and a poster path and at least one content path are set.
        return (contentState == ContentState.CURRENT_STATE_DOWNLOADED.getValue() || contentState == ContentState.CURRENT_STATE_UNLOCKED.getValue() || contentState == ContentState.CURRENT_STATE_LOCKED.getValue()) && null!=posterPath && null!=contentPaths && contentPaths.length > 0;
    }

    public int getRemainingSize() {
        long downloadedMB = getDownloadedSize()[1] / (1024 * 1024);
        // sdSize is used while it still exceeds the downloaded megabytes; otherwise size is used,
        // which can give a negative result. For example, sdSize 100 with 30 MB downloaded gives
        // 70.
        int remaining = (sdSize > 0 && sdSize>downloadedMB) ? (int)(sdSize - downloadedMB) : (int)(size - downloadedMB);
        return remaining;
    }
}
