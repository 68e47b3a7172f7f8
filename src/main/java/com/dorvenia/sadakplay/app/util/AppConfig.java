/*
 * Holds app-wide settings as public static fields that any code can read or reassign: language and
 * genre lists, string keys, filter options, provider icon and app package maps, contact addresses,
 * and coin and referral values. The only logic is iconForProvider, which lowercases a provider
 * name and looks it up in iconByProvider. Every field except the two maps and the two SD card
 * folder arrays is non-final, so a value read here may have been replaced at run time.
 */
package com.dorvenia.sadakplay.app.util;

import com.dorvenia.sadakplay.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {

    /**
     * appTitle, latestVersionName, whatIsNew, playTimeLottery and genreFilters stay null, and
     * pageSize stays 0, until something assigns them.
     */
    public static String appTitle;
    public static boolean directRating = false;
    public static String latestVersionName;
    public static String[] languages = {"Kannada", "Tamil", "Telugu", "Tulu"};
    /**
     * Has four entries, the same count as languages.
     */
    public static String[] localizedLanguages = {"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1", "\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
            "\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41", "\u0ca4\u0cc1\u0cb3\u0cc1"};
    /**
     * Arrays.asList gives a fixed-size list backed by an array: set works, but add or remove
     * throws UnsupportedOperationException. The same holds for every Arrays.asList field below.
     */
    public static List<String> languageList = Arrays.asList("Kannada");
    public static String whatIsNew;
    /**
     * selectedLanguages and defaultLanguages start with equal contents but are separate arrays, so
     * writing into one does not change the other.
     */
    public static String[] selectedLanguages = {"Kannada"};
    public static String defaultLanguageName = "Kannada";
    public static String[] defaultLanguages = {"Kannada"};
    /**
     * Key strings are matched exactly, case included. positionKey and isPersonalitiesKey are upper
     * case unlike the rest, so use these fields rather than retyping the strings.
     */
    public static String tagNameKey = "tagName";
    public static String titleKey = "title";
    public static String skuKey = "sku";
    public static String posterPathKey = "poster_path";
    public static String creditsKey = "credits";
    public static String priceKey = "price";
    public static String sizeKey = "size";
    public static String processedObjectKey = "processedObject";
    public static String positionKey = "POSITION";
    public static String contentTypeKey = "contentType";
    public static String categoryTypeKey = "categoryType";
    public static String homeListKey = "homeList";
    public static String personalitiesKey = "personalities";
    public static String isPersonalitiesKey = "IS_PERSONALITIES";
    public static List<Integer> playTimeLottery;
    public static int pageSize;

    /**
     * languageFilterOptions, genreOptions, allFilterTypes and searchFilterTypes all start with All
     * at index 0.
     */
    public static String[] languageFilterOptions = {"All", "Hindi", "Kannada", "Tamil", "Telugu"};
    public static String[] genreOptions = {"All", "Action", "Adventure", "Animation", "Comedy", "Crime",
            "Documentary", "Drama", "Family", "Fantasy", "History", "Horror", "Mystery", "Romance", "Sci-Fi",
            "Sport", "Thriller", "War", "Other"};
    public static String[] contentTypeOptions = {"Movie", "Song", "Shortfilm", "Trailer", "Comedy", "Educational",
            "Kids", "Devotional", "Special", "Serial", "News"};
    /**
     * contentTypesCsv has twelve names, Commercial among them, while contentTypeOptions has eleven
     * without it. Neither is built from the other, so an edit to one does not reach the other.
     */
    public static String contentTypesCsv = "Movie,Song,Shortfilm,Trailer,Comedy,Commercial,Educational,Kids,Devotional,Special,Serial,News";
    public static List<String> movieGenres = Arrays.asList("Drama", "Action", "Comedy", "Children", "Devotional",
            "Thriller", "Crime", "Romance", "Biopic", "Hot", "Horror", "Musical", "Period", "Fantasy");
    public static List<String> songGenres = Arrays.asList("Melody", "Love", "Sad", "Folk", "Dance", "Party",
            "Classical", "Devotional", "Hot");
    /**
     * contentTypes spells names differently from contentTypeOptions, for example Short Film
     * against Shortfilm, so a string from one list will not match the other.
     */
    public static List<String> contentTypes = Arrays.asList("Movie", "Video Album", "Video Song", "Jukebox",
            "Short Film", "Trailer", "Teaser", "Promo");
    // folders where SHAREit stores received files
    public static final String[] sdcardFileDirs = {
            "QieZi" + File.separator + "files",
            "SHAREit" + File.separator + "files",
            "Android/data/com.lenovo.anyshare/files/QieZi" + File.separator + "files",
            "Android/data/com.lenovo.anyshare/files/SHAREit" + File.separator + "files"
    };

    // folders where SHAREit stores received apps
    public static final String[] sdcardAppDirs = {
            "QieZi" + File.separator + "apps",
            "SHAREit" + File.separator + "apps",
            "Android/data/com.lenovo.anyshare/files/QieZi" + File.separator + "apps",
            "Android/data/com.lenovo.anyshare/files/SHAREit" + File.separator + "apps"
    };

    /**
     * allFilterTypes and searchFilterTypes hold the same eight names as two separate lists.
     */
    public static List<String> allFilterTypes = Arrays.asList("All", "Movies", "Albums", "Songs", "Short Films",
            "Trailers", "Personalities", "Serials");
    public static List<String> searchFilterTypes = Arrays.asList("All", "Movies", "Albums", "Songs", "Short Films",
            "Trailers", "Personalities", "Serials");
    public static List<String> genreFilters;
    public static double referralAmount = 10.0;
    public static String[] splashInfo = {"\"Search Everything Watch Anywhere\""};
    public static int latestVersionCode = 5;
    public static int pendingCount = 0;
    public static String supportPhone = "5550001234";
    public static String supportEmail = "care@mail.example";
    /**
     * Double-brace initialization makes an anonymous HashMap subclass whose instance block fills
     * it. final fixes only the reference, so entries can still be added or replaced. Keys are
     * lowercase, which iconForProvider relies on.
     */
    public static final Map<String, Integer> iconByProvider = new HashMap<String, Integer>() {{
        put("sadakplay", R.drawable.ico_sadakplay_white_24dp);
        put("hooq", R.drawable.ico_hooq);
        put("youtube", R.drawable.ico_youtube_24dp);
        put("hungama", R.drawable.ico_hungama);
        put("hotstar", R.drawable.ico_hotstar_bg_trans);
        put("voot", R.drawable.voot);
        put("erosnow", R.drawable.ico_erosnow);
        put("viu", R.drawable.viu);
        put("netflix", R.drawable.netflix);
        put("amazon", R.drawable.amazon_prime);
        put("jiocinema", R.drawable.jiocinema);
        put("ozee", R.drawable.ozee);
        put("nexgtv", R.drawable.nexgtv);
        put("dailymotion", R.drawable.ico_dailymotion);
        put("vimeo", R.drawable.vimeo);
        put("yuppflix", R.drawable.yuppflix);
        put("boxtv", R.drawable.boxtv);
        put("airtelmovies", R.drawable.airtelmovies);
        put("vodafoneplay", R.drawable.vodafoneplay);
        put("tubitv", R.drawable.tubitv);
        put("zeecinema", R.drawable.zeecinema);
        put("spuul", R.drawable.spuul);
        put("sunnxt", R.drawable.ico_sunnxt_bg_trans);
    }};

    /**
     * The icon of a provider, in any case, or the app's own icon for a provider with no mapping.
     */
    public static int iconForProvider(String provider) {
        // toLowerCase uses the default locale, and a null provider throws NullPointerException.
        // For example, YouTube becomes youtube and gets ico_youtube_24dp. An unmapped name such as
        // Foo gets ico_sadakplay, not the ico_sadakplay_white_24dp stored for sadakplay.
        Integer icon = iconByProvider.get(provider.toLowerCase());
        return icon != null ? icon : R.drawable.ico_sadakplay;
    }

    /**
     * Has the same 23 lowercase keys as iconByProvider. sadakplay and zeecinema map to an empty
     * string, so a lookup can return an empty string as well as null for an unknown name. Callers
     * must lowercase the name themselves, since nothing here does it for this map.
     */
    public static final Map<String, String> packageByProvider = new HashMap<String, String>() {{
        put("sadakplay", "");
        put("hooq", "tv.hooq.android");
        put("youtube", "com.google.android.youtube");
        put("hungama", "com.hungama.myplay.activity");
        put("hotstar", "in.startv.hotstar");
        put("voot", "com.tv.v18.viola");
        put("erosnow", "com.erosnow");
        put("viu", "com.viu.phone");
        put("netflix", "com.netflix.mediaclient");
        put("amazon", "com.amazon.avod.thirdpartyclient");
        put("jiocinema", "com.jio.media.ondemand");
        put("ozee", "com.graymatrix.did");
        put("nexgtv", "com.mediamatrix.nexgtv.hd");
        put("dailymotion", "com.dailymotion.dailymotion");
        put("vimeo", "com.vimeo.android.videoapp");
        put("yuppflix", "com.yupptv.yuppflix");
        put("boxtv", "com.til.boxtv.mobile");
        put("airtelmovies", "tv.accedo.airtel.wynk");
        put("vodafoneplay", "com.vodafone.vodafoneplay");
        put("tubitv", "com.tubitv");
        put("zeecinema", "");
        put("spuul", "com.spuul.android");
        put("sunnxt", "com.suntv.sunnxt");
    }};
    /**
     * Lowercasing any of these 23 display names gives a key present in both maps; for example,
     * JioCinema becomes jiocinema.
     */
    public static List<String> providerNames = Arrays.asList("SadakPlay", "YouTube", "Hotstar", "Erosnow", "Hooq",
            "Hungama", "Voot", "Viu", "Netflix", "Amazon", "JioCinema", "Ozee", "nexgtv", "dailymotion", "vimeo",
            "yuppflix", "BoxTV", "AirtelMovies", "VodafonePlay", "tubitv", "ZeeCinema", "Spuul", "Sunnxt");

    public static int minRedeemCoins = 250;
    public static int shareReferralAmount = 20;
    /**
     * The 250 in this text is typed in, not read from minRedeemCoins, so changing the minimum
     * needs this message changed too.
     */
    public static String redeemMessage = "Use Sadak Play coins to redeem cash. \nYou need to have a minimum of 250 coins.";

    public static int ageRestriction = 22;
    public static String partnersEmail = "partners@mail.example";
    public static String sellersEmail = "sellers@mail.example";
    public static String spotsEmail = "spots@mail.example";
    /**
     * Stored without a leading dot.
     */
    public static String contentZipExtension = "fip";
}
