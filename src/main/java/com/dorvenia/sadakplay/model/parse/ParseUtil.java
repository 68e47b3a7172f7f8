/*
 * Sets up the Parse client, derives this device's account, and maps server content rows onto local
 * videos. init must run once before any other Parse call: it registers each ParseObject subclass,
 * then initialises the SDK, and from then on getCurrentUser yields an automatic anonymous user.
 * getUsername and getPassword build the credentials from the Android ID and package name.
 * getUserFirstName falls back from the user's field to the account email to the device model.
 * getContensMetaData batches the scanned videos by SKU into one ContentItem query and fills each
 * match through setVideoObject, which uses isUnlocked and getFileSize on the way.
 */
package com.dorvenia.sadakplay.model.parse;

import android.app.Application;
import android.content.Context;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.CryptoUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.BecomeContentPartner;
import com.dorvenia.sadakplay.data.parse.BecomeSeller;
import com.dorvenia.sadakplay.data.parse.ContentFavorite;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.data.parse.ContentStorage;
import com.dorvenia.sadakplay.data.parse.ContentTransaction;
import com.dorvenia.sadakplay.data.parse.ContentTransactionLog;
import com.dorvenia.sadakplay.data.parse.CouponCodeReward;
import com.dorvenia.sadakplay.data.parse.CuratedList;
import com.dorvenia.sadakplay.data.parse.DeviceInfo;
import com.dorvenia.sadakplay.data.parse.FAQ;
import com.dorvenia.sadakplay.data.parse.HelpRequest;
import com.dorvenia.sadakplay.data.parse.Offer;
import com.dorvenia.sadakplay.data.parse.OfferReward;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.data.parse.PersonalityList;
import com.dorvenia.sadakplay.data.parse.PlayTimeTransaction;
import com.dorvenia.sadakplay.data.parse.RatingFeedback;
import com.dorvenia.sadakplay.data.parse.SessionLog;
import com.dorvenia.sadakplay.data.parse.SpotRequest;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.data.parse.UnlockTransaction;
import com.dorvenia.sadakplay.data.parse.UserMetaData;
import com.dorvenia.sadakplay.data.parse.VideoRequest;
import com.dorvenia.sadakplay.data.parse.Wallet;
import com.dorvenia.sadakplay.data.parse.WalletTransaction;
import com.dorvenia.sadakplay.data.parse.WebviewLog;
import com.parse.Parse;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parse set-up and the device identity: the username is the Android ID, the password is derived
 * from it, so a reinstall logs in to the same account.
 */
public class ParseUtil {
    /**
     * Used only to log a failed metadata query in getContensMetaData.
     */
    private static final Logger LOG = LoggerFactory.getLogger(ParseUtil.class);

    /**
     * Registers every Parse class, then connects to the server named in res/values/parse.xml
     * with the local datastore on and an anonymous user until sign-up.
     */
    public void init(Application application) {
        // Every subclass is registered before Parse.initialize below, because Parse expects
        // registration first; a subclass left out would come back from queries as a plain
        // ParseObject.
        ParseObject.registerSubclass(com.dorvenia.sadakplay.data.parse.AppConfig.class);
        ParseObject.registerSubclass(BecomeContentPartner.class);
        ParseObject.registerSubclass(BecomeSeller.class);
        ParseObject.registerSubclass(ContentFavorite.class);
        ParseObject.registerSubclass(ContentItem2.class);
        ParseObject.registerSubclass(ContentStorage.class);
        ParseObject.registerSubclass(ContentTransaction.class);
        ParseObject.registerSubclass(ContentTransactionLog.class);
        ParseObject.registerSubclass(CouponCodeReward.class);
        ParseObject.registerSubclass(CuratedList.class);
        ParseObject.registerSubclass(DeviceInfo.class);
        ParseObject.registerSubclass(FAQ.class);
        ParseObject.registerSubclass(HelpRequest.class);
        ParseObject.registerSubclass(Offer.class);
        ParseObject.registerSubclass(OfferReward.class);
        ParseObject.registerSubclass(Personalities.class);
        ParseObject.registerSubclass(PersonalityList.class);
        ParseObject.registerSubclass(PlayTimeTransaction.class);
        ParseObject.registerSubclass(RatingFeedback.class);
        ParseObject.registerSubclass(SessionLog.class);
        ParseObject.registerSubclass(SpotRequest.class);
        ParseObject.registerSubclass(StoreProfile.class);
        ParseObject.registerSubclass(UnlockTransaction.class);
        ParseObject.registerSubclass(UserMetaData.class);
        ParseObject.registerSubclass(VideoRequest.class);
        ParseObject.registerSubclass(Wallet.class);
        ParseObject.registerSubclass(WalletTransaction.class);
        ParseObject.registerSubclass(WebviewLog.class);

        // The application ID, client key and server URL come from string resources.
        // enableLocalDataStore lets pinned objects be queried on the device without the server.
        Parse.initialize(new Parse.Configuration.Builder(application)
                .applicationId(application.getString(R.string.parse_app_id))
                .clientKey(application.getString(R.string.parse_client_key))
                .server(application.getString(R.string.parse_server_url))
                .enableLocalDataStore()
                .build());
        // With automatic users on, getCurrentUser returns an anonymous user before any login, so
        // getUserFirstName and isAnonymousUser normally see a non-null user after init.
        ParseUser.enableAutomaticUser();
    }

    /**
     * This is the Android ID as AppHelper returns it, and the same value feeds getPassword, so the
     * two always change together.
     */
    public static String getUsername(Context context) {
        return AppHelper.getAndroidId(context);
    }

    /**
     * The password is the MD5 hex of the package name followed by the Android ID. It is a pure
     * function of those two values, so it needs no storage and is the same on every call.
     */
    public static String getPassword(Context context) {
        return CryptoUtils.md5Hex(context.getPackageName() + getUsername(context));
    }

    /**
     * The name on the Parse user, else the part of the Google account before "@", else the phone
     * model; never null, as it becomes part of the hotspot name.
     */
    public static String getUserFirstName(Context context) {
        ParseUser user = ParseUser.getCurrentUser();
        // A missing user and an empty firstName are treated alike, and both move on to the email
        // fallback.
        String name = user == null ? null : user.getString("firstName");
        if (StringUtils.isEmpty(name)) {
            String email = AppHelper.getGoogleAccountEmail(context);
            if (!StringUtils.isEmpty(email)) {
                // Keeps the text before the first '@', so "name@host" gives "name".
                name = email.substring(0, email.indexOf('@'));
            }
        }
        // Checked again because the email step may be skipped, or may yield an empty local part,
        // as "@host" does.
        if (StringUtils.isEmpty(name)) {
            name = AppHelper.getDeviceModel(context);
        }
        return name;
    }

    /**
     * A peer's first name as shown to the user: trimmed, first letter upper case; "" for none.
     */
    public static String formatAgentName(String name) {
        // Trimming comes first, so "  peer one " becomes "Peer one", and only the first character
        // is upper-cased. Whitespace-only input ends up as "" and is returned before substring
        // runs.
        String trimmed = StringUtils.trimToEmpty(name);
        if (trimmed.isEmpty()) {
            return trimmed;
        }
        return trimmed.substring(0, 1).toUpperCase() + trimmed.substring(1);
    }

    public static boolean isAnonymousUser() {
        ParseUser user = ParseUser.getCurrentUser();
        // An account linked only through anonymous auth, such as the automatic user made after
        // init, counts as anonymous; no current user counts as not anonymous.
        return user != null && ParseAnonymousUtils.isLinked(user);
    }

    /**
     * True when this user holds an unlock transaction for the SKU in the local datastore.
     */
    public static boolean isUnlocked(String sku) {
        List<UnlockTransaction> unlocks = UnlockManager.findUnlockTransactions(sku);
        // A null result from UnlockManager is treated the same as an empty list, meaning not
        // unlocked.
        return unlocks != null && !unlocks.isEmpty();
    }

    /**
     * Total size of the files in MB (whole MB, rounded down); 0 for null.
     */
    public static long getFileSize(String[] paths) {
        long bytes = 0;
        // A null array and null entries are skipped. File.length gives 0 for a path that does not
        // exist, so missing files add nothing.
        if (paths != null) {
            for (String path : paths) {
                if (path != null) {
                    bytes += new File(path).length();
                }
            }
        }
        // Integer division rounds down: 1,572,864 bytes (1.5 MB) gives 1, and anything under
        // 1,048,576 bytes gives 0.
        return bytes / (1024 * 1024);
    }

    /**
     * Fetches the ContentItem rows of scanned videos from the server. Each result keeps the local
     * poster and content paths; it counts as paid when it is free or this user unlocked it.
     * Videos without a row on the server are left out; a failed query gives an empty list.
     */
    public static List<Video> getContensMetaData(List<Video> scanned) {
        List<Video> videos = new ArrayList<Video>();
        // The map is keyed by SKU so each server row can find its scanned video. A later scanned
        // video with the same SKU replaces an earlier one, and videos with no SKU never reach the
        // query.
        Map<String, Video> bySku = new HashMap<String, Video>();
        for (Video video : scanned) {
            if (video.getSkuId() != null) {
                bySku.put(video.getSkuId(), video);
            }
        }
        // Returns the empty list without a server round trip when no scanned video has a SKU.
        if (bySku.isEmpty()) {
            return videos;
        }
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        query.whereContainedIn("skuId", bySku.keySet());
        // Raises the query cap to 1000 rows; any matches beyond that are not returned.
        query.setLimit(1000);
        try {
            // find() blocks the calling thread until the server replies.
            for (ContentItem2 item : query.find()) {
                // Never null here, since the query only asks for SKUs that are keys of bySku.
                Video local = bySku.get(item.getSkuId());
                Video video = new Video();
                // The paths are copied before setVideoObject because it computes sdSize from the
                // content paths already on the video; set afterwards, sdSize would not count these
                // files.
                video.setPosterPath(local.getPosterPath());
                video.setContentPathsnoEncryption(local.getContentPaths());
                setVideoObject(video, item);
                // Runs after setVideoObject, which sets the price. A price of exactly 0 counts as
                // free without checking any unlock.
                video.setPaid(video.getPrice() == 0 || isUnlocked(item.getSkuId()));
                videos.add(video);
            }
        } catch (ParseException e) {
            LOG.error("Could not fetch content metadata", e);
        }
        return videos;
    }

    /**
     * Copies a server ContentItem onto a Video. CSV fields (artists, director, music, tags) stay
     * one string in a one-element array, the form the screens split; sdSize is the size of the
     * files the video already has, and hdSize, like size, takes the server's size.
     */
    public static void setVideoObject(Video video, ContentItem2 cI) {
        video.setSkuId(cI.getSkuId());
        video.setCategory(cI.getCategory());
        video.setType(cI.getType());
        video.setGenre(cI.getGenre());
        video.setLanguage(cI.getLanguage());
        video.setTitle(cI.getTitle());
        video.setAlbumTitle(cI.getAlbumTitle());
        video.setLocaleTitle(cI.getLocaleTitle());
        video.setDescription(cI.getDescription());
        video.setPopularity(cI.getPopularity());
        video.setImdb(cI.getImdb());
        video.setTags(new String[]{cI.getTags()});
        // Price and offer price arrive as Number and are narrowed to float.
        video.setPrice(cI.getPrice().floatValue());
        video.setOfferPrice(cI.getOfferPrice().floatValue());
        video.setYear(cI.getYear());
        video.setDownloadBonus(cI.getDownloadBonus());
        video.setShareBonus(cI.getShareBonus());
        // Reads the video's own content paths, so the caller must set them first; the long MB
        // total is then cast to int.
        video.setSdSize((int) getFileSize(video.getContentPaths()));
        video.setHdSize(cI.getSize());
        video.setDuration(cI.getDuration());
        video.setRated(cI.getRated());
        video.setDirector(new String[]{cI.getDirector()});
        video.setArtists(new String[]{cI.getArtists()});
        video.setMusic(new String[]{cI.getMusic()});
        video.setResolution(cI.getResolution());
        video.setActive(cI.isActive());
        video.setUniversal(cI.isUniversal());
        video.setSize360p(cI.getSize360p());
        video.setAutoDownload(cI.isAutoDownload());
        video.setMaturity(cI.getMaturity());
        video.setSize(cI.getSize());
        video.setPreviewSize(cI.getPreviewSize());
        video.setSticker(cI.getSticker());
        video.setComingSoon(cI.isComingSoon());
        video.setSampleSize(cI.getSampleSize());
        video.setYoutubeCode(cI.getYoutubeCode());
        video.setYoutubeUrl(cI.getYoutubeUrl());
        video.setOwnerId(cI.getOwnerId());
        video.setFullSize(cI.getFullSize());
        video.setHotstarCode(cI.getHotstarCode());
        video.setHotstarPaid(cI.isHotstarPaid());
        video.setYoutubePaid(cI.isYoutubePaid());
        video.setStreamable(cI.isStreamable());
        video.setHasTile(cI.hasTile());
        video.setDownloadable(cI.isDownloadable());
        video.setChildType(cI.getChildType());
        video.setChildSkus(cI.getChildSkus());
        video.setParentSku(cI.getParentSku());
        video.setSingers(cI.getSingers());
        // List fields such as the related SKUs and the id lists go through toArray, while the name
        // strings above stay wrapped as one element.
        video.setRelatedSkus(toArray(cI.getRelatedSkus()));
        video.setHooqCode(cI.getHooqCode());
        video.setHungamaCode(cI.getHungamaCode());
        video.setVootCode(cI.getVootCode());
        video.setErosnowCode(cI.getErosnowCode());
        video.setViuCode(cI.getViuCode());
        video.setNetflixCode(cI.getNetflixCode());
        video.setAmazonCode(cI.getAmazonCode());
        video.setJiocinemaCode(cI.getJiocinemaCode());
        video.setOzeeCode(cI.getOzeeCode());
        video.setNexgtvCode(cI.getNexgtvCode());
        video.setDailymotion(cI.getDailymotion());
        video.setVimeo(cI.getVimeo());
        video.setYuppflix(cI.getYuppflix());
        video.setBoxtvCode(cI.getBoxtvCode());
        video.setAirtelmoviesCode(cI.getAirtelmoviesCode());
        video.setVodafoneplayCode(cI.getVodafoneplayCode());
        video.setTubitvCode(cI.getTubitvCode());
        video.setZeecinemaCode(cI.getZeecinemaCode());
        video.setSpuulCode(cI.getSpuulCode());
        video.setSunnxtCode(cI.getSunnxtCode());
        video.setArtistsIds(toArray(cI.getArtistsIds()));
        video.setSingerIds(toArray(cI.getSingerIds()));
        video.setMusicId(toArray(cI.getMusicIds()));
        video.setDirectorId(toArray(cI.getDirectorIds()));
        video.setQuality(cI.getQuality());
        video.setAlternate(cI.getAlternate());
        video.setMostWatched(cI.getMostWatched());
        // clientUpdatedAt is left unchanged when the item has no updatedAt.
        if (cI.getUpdatedAt() != null) {
            // getTime() stores the server's updatedAt as epoch milliseconds.
            video.setClientUpdatedAt(cI.getUpdatedAt().getTime());
        }
    }

    private static String[] toArray(List<String> list) {
        // Copies the list into a String array of the same size, keeping the element order.
        return list.toArray(new String[list.size()]);
    }
}
