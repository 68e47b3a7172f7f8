/*
 * Builds filter parameters for the Parse cloud function "search", runs it in the background and
 * turns each returned page into Video objects for a SearchCallback. Setters fill the filter
 * fields. buildParams stamps each new search with the current time in milliseconds, stores an
 * empty SearchPage under that key in queries and sends the same value as query_id. When a response
 * arrives, the stored page is updated from it, so loadMore can resend the same params with that
 * page's offset. loadingNextId holds the id of the page being loaded and goes back to -1 after
 * each response has been delivered.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.google.gson.Gson;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchQuery {
    String title;
    String language;
    String[] artists;
    String year;
    String genre;
    boolean streamable;
    boolean downloadable;
    boolean showMaturity;
    /**
     * Items asked for per request; it is sent as "limit" on the first page and on every loadMore.
     */
    public static int PAGE_SIZE = 18;
    /**
     * Keyed by buildParams timestamps; each entry keeps the latest response for that search and
     * the params needed to fetch more.
     */
    Map<Long, SearchPage> queries = new HashMap<>();
    String album;
    String director;
    String music;
    String singer;
    String[] tags;
    /**
     * Guards loadMore against starting a second request for a page that is already loading.
     */
    long loadingNextId;
    /**
     * Only when true does buildParams add the artist, year, genre, downloadable, album, director,
     * music, singer and tag filters.
     */
    boolean advancedSearch;
    Context context;


    SearchQuery(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        // Trims the input; null or empty becomes "". getTitle also hides "Any".
        this.title = StringUtils.isEmpty(title) ? "" : title.trim();
    }

    public void setLanguage(String language) {
        this.language = StringUtils.isEmpty(language) ? "" : language.trim();
        if (this.language.equalsIgnoreCase("Any")) {

        }
    }


    /**
     * Splits on commas without trimming, so "A, B" gives ["A", " B"]; null or empty clears the
     * artists.
     */
    public void setArtists(String artists) {
        if (!StringUtils.isEmpty(artists))
            this.artists = artists.split(",");
        else {
            this.artists = null;
        }
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setStreamable(boolean streamable) {
        this.streamable = streamable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;


    }


    public void setShowMaturity(boolean showMaturity) {
        this.showMaturity = showMaturity;
    }


    public void setType(String type) {
        this.type = StringUtils.isEmpty(type) ? "" : type.trim();

    }

    private String type;

    public void search(final SearchCallback callback
    ) {

        // Reads the current page before buildParams replaces latestCall, so loadingNextId takes
        // the previous search's server id. Every search call starts again at offset 0.
        SearchPage lastQuery = queries.get(latestCall);
        if (lastQuery != null && lastQuery.queryId > 0)
            loadingNextId = lastQuery.queryId;
        final Map<String, ?> params = buildParams();
        callSearch(callback, params);


    }

    /**
     * Sent as "order" only when it is not null.
     */
    String orderBy;
    public void setOrderBy(String s) {
        orderBy=s;
    }

    /**
     * If results is null, loadingNextId is reset and the callback gets an empty list and no page,
     * as its callers read the list. The exception argument is not read.
     */
    private void callSearch(final SearchCallback callback, Map<String, ?> params) {
        ParseCloud.callFunctionInBackground("search", params, new FunctionCallback<Object>() {
                    @Override
                    public void done(Object results, ParseException exception) {

                        SearchActivity.LOG.info("differ: Call Done "
                        );

                        if (results == null) {
                            loadingNextId = -1;
                            callback.onSearchResult(new ArrayList<Video>(), null, describeCount(0));
                            return;
                        }
                        // The response must be a map, because fromMap reads its keys.
                        HashMap response = (HashMap) results;
                        SearchPage searchPage = SearchPage.fromMap(response);
                        // The response's query_id must match a key stored by buildParams, because
                        // the stored page is used directly. Updating it is what lets loadMore and
                        // getTotalCount see the new offset and total.
                        queries.get(searchPage.queryId).updateFrom(searchPage);
                        SearchActivity.LOG.info(new Gson().toJson(searchPage));


                        SearchActivity.LOG.info(String.valueOf(results));
                        List<Video> videos = new ArrayList<>();
                        if (searchPage.data != null) {
                            // The data is taken to be a list of ContentItem2, and each item is
                            // copied into a new Video.
                            List<ContentItem2> data = (List<ContentItem2>) searchPage.data;
                            if (data != null) {
                                for (ContentItem2 object : data) {
                                    Video video = new Video();
                                    ParseUtil.setVideoObject(video, object);
                                    videos.add(video);
                                }
                            }
                        } else {
                            // With no data key the user sees a toast and the callback gets an
                            // empty list.
                            AppHelper.showShortToast(context, "Not found");
                        }
                        // The count text describes this page's size, not totalCount: 18 results
                        // out of a total of 40 read as 18 items.
                        callback.onSearchResult(videos, searchPage, describeCount(videos.size()));
                        // The reset comes only after the callback, so a loadMore called from
                        // inside a loadMore response for the same page is ignored.
                        loadingNextId = -1;
                    }
                }
        );
    }

    /**
     * Millisecond time of the last buildParams call; it is both the key into queries and the
     * query_id sent to the server.
     */
    long latestCall;

    @NonNull
    public HashMap<String, Object> buildParams() {
        latestCall = System.currentTimeMillis();

        // Two builds in the same millisecond share one key and keep the page that is already
        // stored.
        if (!queries.containsKey(latestCall)) {
            queries.put(latestCall, new SearchPage(null));
        }

        // Double-brace initialization makes anonymous HashMap and ArrayList subclasses. Calls such
        // as getTitle inside them resolve to this SearchQuery. Each filter is a map of columnName,
        // a match type and data.
        final HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("offset", 0);
            put("limit", PAGE_SIZE);
            put("query_id", latestCall);
            if (orderBy != null) {
                put("order", orderBy);
            }

            put("queryData", new ArrayList<HashMap>() {{
                // Entries with maturity "high" are excluded unless showMaturity is set.
                if (!showMaturity)
                    add(new HashMap<String, String>() {{
                        put("columnName", "maturity");
                        put("type", "ne");
                        put("data", "high");
                    }});

                if (!StringUtils.isEmpty(getTitle())) {
                    add(new HashMap<String, String>() {{
                        put("columnName", "title");
                        put("type", "string");
                        put("data", getTitle());
                    }});
                }
                if (!StringUtils.isEmpty(getType())) {
                    add(new HashMap<String, String>() {{
                        put("columnName", "type");
                        put("type", "equals");
                        put("data", getType());
                    }});
                }


                if (!StringUtils.isEmpty(getLanguage())) {
                    add(new HashMap<String, String>() {{
                        put("columnName", "language");
                        put("type", "equals");
                        put("data", getLanguage());
                    }});
                }
                // The streamable filter is always sent, with data "true" or "false".
                add(new HashMap<String, String>() {{
                    put("columnName", "streamable");
                    put("type", "custom_streamable");
                    put("data", String.valueOf(streamable));
                }});
                if (advancedSearch) {
                    final String[] artists = getArtists();
                    if (artists != null && artists.length > 0) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "artists");
                            put("type", "array_in_string");
                            // Artists go as a JSON array string, for example ["A"," B"]. Director,
                            // music and singer go as raw strings.
                            put("data", new Gson().toJson(artists));
                        }});
                    }
                    if (!StringUtils.isEmpty(getYear())) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "year");
                            put("type", "custom_year");
                            put("data", getYear());
                        }});
                    }

                    // Added in every advanced search; getGenre returns "" for null, empty or
                    // "Any".
                    add(new HashMap<String, String>() {{
                        put("columnName", "genre");
                        put("type", "equals");
                        put("data", getGenre());
                    }});
                    add(new HashMap<String, String>() {{
                        put("columnName", "downloadable");
                        put("type", "custom_downloadable");
                        put("data", String.valueOf(downloadable));
                    }});

                    if (!StringUtils.isEmpty(album)) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "albumTitle");
                            put("type", "string");
                            put("data", String.valueOf(album));
                        }});
                    }
                    if (!StringUtils.isEmpty(director)) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "director");
                            put("type", "array_in_string");
                            put("data", String.valueOf(director));
                        }});
                    }
                    if (!StringUtils.isEmpty(music)) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "music");
                            put("type", "array_in_string");
                            put("data", String.valueOf(music));
                        }});
                    }
                    if (!StringUtils.isEmpty(singer)) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "singers");
                            put("type", "array_in_string");
                            put("data", String.valueOf(singer));
                        }});
                    }
                    if (tags != null && tags.length > 0) {
                        add(new HashMap<String, String>() {{
                            put("columnName", "tags");
                            put("type", "array_in_string");
                            put("data", new Gson().toJson(tags));
                        }});
                    }
                }
            }});

        }};
        // The stored page keeps the type and params so loadMore can resend them with a new offset.
        queries.get(latestCall).type = getType();
        queries.get(latestCall).params = params;

        SearchActivity.LOG.info("Json PARAMS " + params);
        // Also publishes the params to SearchActivity.searchParams.
        SearchActivity.searchParams = params;
        return params;
    }

    /**
     * Gives "No results found" for 0 and otherwise the count with "item", plural above 1, followed
     * by "found".
     */
    final String describeCount(int videosCount) {
        return (videosCount > 0) ? (videosCount + " item" + ((videosCount > 1) ? "s " : " ") + " found") : "No results found";
    }

    final String getLanguage() {
        // "Any" in any letter case counts as no language filter.
        return (StringUtils.isEmpty(language) || language.equalsIgnoreCase("Any")) ? "" : language;
    }

    final String getTitle() {
        return (StringUtils.isEmpty(title) || title.equalsIgnoreCase("Any")) ? "" : title;
    }

    final String getType() {
        return (type);
    }

    final String getGenre() {
        return (StringUtils.isEmpty(genre) || genre.equalsIgnoreCase("Any")) ? "" : genre;
    }

    final String[] getArtists() {
        // Returns an empty array instead of null, so callers can read the length directly.
        return artists == null ? new String[0] : artists;
    }

    final String getYear() {
        return (year);
    }

    @Override
    public String toString() {
        return "SearchQuery{" +
                "titleQuery='" + title + '\'' +
                ", languageQuery='" + language + '\'' +
                ", artists=" + Arrays.toString(artists) +
                ", year='" + year + '\'' +
                ", genreQuery='" + genre + '\'' +
                ", streamable=" + streamable +
                ", downloadable=" + downloadable +
                ", showMaturity=" + showMaturity +
                ", queries=" + queries +
                ", loadingNextId=" + loadingNextId +
                ", advancedSearch=" + advancedSearch +
                ", context=" + context +
                ", typeQuery='" + type + '\'' +
                ", latestCall=" + latestCall +
                ", album='" + album + '\'' +
                ", director='" + director + '\'' +
                ", music='" + music + '\'' +
                ", singer='" + singer + '\'' +
                ", tags=" + Arrays.toString(tags) +
                '}';
    }

    public void clear() {
        // Drops only the holder's reference, so the next getInstance creates a fresh SearchQuery
        // with empty queries; this object is left unchanged.
        SearchQueryHolder.instance = null;
    }


    public void loadMore(SearchCallback callback) {
        SearchPage lastQuery = queries.get(latestCall);
        // Skips the call when a load for the current page is already running.
        if (lastQuery != null && -1 != loadingNextId && loadingNextId == lastQuery.queryId) {
            SearchActivity.LOG.info("differ returning");
        } else {


            loadingNextId = lastQuery != null ? lastQuery.queryId : -1;
            SearchActivity.LOG.info("differ loading next " + (lastQuery != null ? (lastQuery.status + ": " + lastQuery.offset + "/" + lastQuery.totalCount) : ""));

            // Ends paging when there is no page, the last response failed, or the offset has
            // reached the total; the callback then gets all nulls.
            if (lastQuery == null || lastQuery.status == false || lastQuery.offset >= lastQuery.totalCount) {
                callback.onSearchResult(null, null, null);
                loadingNextId = -1;

            } else {
                // Changes the stored params map in place, touching only offset and limit. With a
                // returned offset of 18 and totalCount 40, the next request asks for offset 18 and
                // limit 18.
                lastQuery.params.put("offset", lastQuery.offset);
                lastQuery.params.put("limit", PAGE_SIZE);
                callSearch(callback, lastQuery.params);
            }
        }
    }

    public int getTotalCount() {

        SearchPage lastQuery = queries.get(latestCall);
        // Returns 0 before any search has been built.
        return lastQuery != null?lastQuery.totalCount:0;
    }

    public void setAlbum(String album) {
        this.album =album;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setTags(String tags) {
        // Empty input gives an empty array, so buildParams leaves out the tag filter.
        if(!StringUtils.isEmpty(tags)) {
            this.tags = tags.split(",");

        }
        else{
            this.tags =new String[]{};
        }
    }


    public String getOrderBy() {
        return orderBy;
    }
}
