/*
 * Holds a video's view, like and dislike counts exactly as the strings read from the API's
 * statistics object, together with the client that built them.
 */
package com.dorvenia.sadakplay.external.api;

public class YoutubeStatistics {

    final YoutubeApiClient api;
    /**
     * Counts stay strings, so callers must parse them before comparing or doing arithmetic.
     */
    String viewCount,likeCount,dislikeCount;


    public YoutubeStatistics(YoutubeApiClient api, String viewCount, String likeCount, String dislikeCount) {
        this.api = api;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
    }


    public String getViewCount() {
        return viewCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getDislikeCount() {
        return dislikeCount;
    }

    @Override
    public String toString() {
        return "YoutubeStatistics{" +
                "viewCount='" + viewCount + '\'' +
                ", likeCount='" + likeCount + '\'' +
                ", dislikeCount='" + dislikeCount + '\'' +
                '}';
    }
}
