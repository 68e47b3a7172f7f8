/*
 * Queries the YouTube Data API with OkHttp GETs and turns the JSON into app types: an
 * embeddability check, statistics, a description and a page of comments. Every request goes
 * through fetchUrl, which returns the body or null on an I/O failure. Each caller maps that null
 * to its own empty result. checkEmbeddable and fetchStatistics take a complete URL from the
 * caller, while the other two build theirs from baseUrl and the video key.
 */
package com.dorvenia.sadakplay.external.api;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.OkHttpClient;
import com.dorvenia.sadakplay.ui.Comment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeApiClient {
    private final Logger LOG = LoggerFactory.getLogger(YoutubeApiClient.class);
    private static YoutubeApiClient instance = null;

    /**
     * The YouTube Data API v3 address every request is built on (with the trailing slash); tests
     * and local runs point it at the stand-in in stubs/youtube.
     */
    public static String baseUrl = "https://www.googleapis.com/youtube/v3/";

    private YoutubeApiClient() {}

    /**
     * Creates the instance on first use and returns that same one afterwards.
     */
    public static YoutubeApiClient getInstance() {
        if (instance == null) {
            instance = new YoutubeApiClient();
        }
        return instance;
    }

    /**
     * Builds a GET with a new OkHttpClient per call and returns the body as a string. A non-2xx
     * response still returns its body for the caller to parse, while an IOException is logged and
     * becomes null.
     */
    private String fetchUrl(String ytdUrl) {
        Request.Builder builder = new Request.Builder();

        builder.url(ytdUrl);


        Request request = builder.build();

        OkHttpClient client = new OkHttpClient();

        try {
            return client.newCall(request).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
            LOG.error("Youtube Api Exception " + e);

        }
        return null;
    }

    /**
     * pub_key only labels the result. Example: a body of
     * {"items":[{"status":{"embeddable":true}}]} gives ok true with no exception. An empty items
     * array gives ok false with a YoutubeException. A parse error or missing field gives ok false
     * carrying that exception, and an empty body gives ok false with none.
     */
    public YoutubeResult checkEmbeddable(final String url, String pub_key) {

        try {
            String response = getInstance().fetchUrl(url);
            LOG.info("YTD Response " + response);

            if (response != null && response.length() > 0) {

                JSONObject jsonObject = new JSONObject(response);

                int total = jsonObject.getJSONArray("items").length();
                if (total > 0) {
                    JSONObject item = (JSONObject) jsonObject.getJSONArray("items").get(0);
                    boolean embeddable = item.getJSONObject("status").getBoolean("embeddable");
                    return new YoutubeResult(pub_key,null,embeddable);
                }else{
                    return new YoutubeResult(pub_key,new YoutubeException(this,pub_key,"Youtube Code Expired"),false);

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            LOG.error("YTD  " + e);
            return new YoutubeResult(pub_key,e,false);
        }
        // No response from the API
        return new YoutubeResult(pub_key,null,false);
    }


    /**
     * Reads the counts from the first item's statistics as strings. No items throws "Invalid
     * Youtube Code", and unparsable JSON or a missing count throws "Invalid Youtube Response". A
     * null or empty body returns null instead, so callers must handle both.
     */
    public YoutubeStatistics fetchStatistics(String youtubeVideoCode, String pub_key, String url) throws YoutubeException {
        String response = getInstance().fetchUrl(url);
        LOG.info("YTD Response " + response);

        if (response != null && response.length() > 0) {


            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                int total = jsonObject.getJSONArray("items").length();

                if (total > 0) {
                    JSONObject jsonObj = (JSONObject) jsonObject.getJSONArray("items").get(0);

                    JSONObject jsonObj2 = jsonObj.optJSONObject("statistics");
                    LOG.info("JSON OBJ " + jsonObj2);
                    return new YoutubeStatistics(this, jsonObj2.getString("viewCount"), jsonObj2.getString("likeCount"), jsonObj2.getString("dislikeCount"));

                } else {
                    LOG.info("YTD Invalid Response " + total);

                    throw new YoutubeException(this, youtubeVideoCode, "Invalid Youtube Code");

                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new YoutubeException(this, youtubeVideoCode, "Invalid Youtube Response");
            }
        }
        return null;
    }

    /**
     * The fields parameter limits the reply to the snippet description. The result is null when
     * the request fails, items is absent or empty, or parsing fails.
     */
    public String fetchDescription(String pub_key) {

        String desc = null;
        try {
            String response = fetchUrl(baseUrl + "videos?id=" + pub_key + "&part=snippet&fields=items/snippet/description&key=" + "YOUR_YOUTUBE_API_KEY");
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.has("items")) {
                    JSONArray jsonObj2 = jsonObject.getJSONArray("items");
                    if (jsonObj2.length() > 0) {
                        desc = jsonObj2.getJSONObject(0).getJSONObject("snippet").getString("description");


                    }
                    LOG.info("Desc Response " + desc);
                }

            } else {
                LOG.error("Comments response " + response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return desc;
    }

    /**
     * Maps up to ten comment threads to text, author name and avatar URL. The list is never null:
     * it is empty when the request fails and, when an item fails to parse, it holds the comments
     * read before it.
     */
    public List<Comment> fetchComments(String pub_key) {
        List<Comment> comments = new ArrayList<Comment>();
        try {
            LOG.warn("Comments URL " + baseUrl + "commentThreads?part=snippet&maxResults=10&videoId=" + pub_key);

            String response = fetchUrl(baseUrl + "commentThreads?part=snippet&maxResults=10&videoId=" + pub_key + "&key=" + "YOUR_YOUTUBE_API_KEY");
            if (response != null) {
                JSONObject jsonObject = new JSONObject(response);
                int total = 0;
                // totalResults is only logged; the loop uses the items actually returned.
                if (jsonObject.has("pageInfo")) {
                    total = jsonObject.getJSONObject("pageInfo").getInt("totalResults");

                }
                LOG.warn("Comments TOTAL COUNT " + total + " : " + jsonObject);
                if (jsonObject.has("items")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj2 = jsonArray.getJSONObject(i);
                        JSONObject snnippet = jsonObj2.getJSONObject("snippet");
                        JSONObject topLevelComment = snnippet.getJSONObject("topLevelComment");
                        JSONObject commnetsnnippet = topLevelComment.getJSONObject("snippet");
                        String imageUrl = commnetsnnippet.getString("authorProfileImageUrl");
                        if (imageUrl.contains("s28-"))
                            imageUrl = imageUrl.replace("s28-", "s128-");
                        comments.add(new Comment(commnetsnnippet.getString("textDisplay"), commnetsnnippet.getString("authorDisplayName"), imageUrl));
                        // The index matches the comment just added, since each iteration appends
                        // exactly one.
                        LOG.info("Comments Desc Response " + comments.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            LOG.warn("Comments  " + e);
            e.printStackTrace();
        }

        return comments;
    }
}
