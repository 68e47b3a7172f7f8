/*
 * Builds fixed test catalogues in the local database. Each language method creates a
 * ContentRepository, stores the videos, then stores home lists whose comma-separated id strings
 * point at those videos or at personalities, and returns the repository. The methods video and
 * list build the records, and list fills a CuratedList under the server's field names before
 * wrapping it in a HomeList. titles turns a video list into its titles so that results can be
 * compared with expected names.
 */
package com.dorvenia.sadakplay;

import android.content.Context;

import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.CuratedList;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.persistence.database.DatabaseQueries;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Home lists, videos and personalities in the local database, as a sync of stubs/parse-server's
 * seed leaves them (HomeList built from its Parse CuratedList, so Parse must be initialised).
 */
public final class LocalCatalogue {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LocalCatalogue() {
    }

    /** Kannada: highlight Malenadu Days; New Movies, Top Songs and the Stars personalities. */
    public static ContentRepository kannada(Context context) {
        ContentRepository repository = new ContentRepository(context, null);
        // The videos are stored before the lists that name them by sku.
        repository.insertOrUpdateVideos(Arrays.asList(
                video("KN-MOV-0001", "Malenadu Days", "Movie", "Kannada"),
                video("KN-MOV-0002", "Highway Nights", "Movie", "Kannada"),
                video("KN-SNG-0001", "Alegalu", "Video Song", "Kannada"),
                video("KN-SNG-0002", "Dhol Beat", "Video Song", "Kannada")), true);
        // Orders run 0 to 3. The highlighted list passes a null type, so it gets no "type" key,
        // and the Stars list holds personality ids rather than video skus.
        repository.saveHomeLists(Arrays.asList(
                list("kn-highlighted", "HIGHLIGHTED", null, "Kannada", 0, "KN-MOV-0001"),
                list("kn-movies", "New Movies", "Movies", "Kannada", 1, "KN-MOV-0002,KN-MOV-0001"),
                list("kn-songs", "Top Songs", "Songs", "Kannada", 2, "KN-SNG-0001,KN-SNG-0002"),
                list("kn-stars", "Stars", "Personalities", "Kannada", 3, "P0001,P0002,P0003")));
        // These three ids are the ones the Stars list refers to; the personalities keep their own
        // languages, so P0003 is Tamil even though it appears in a Kannada list.
        DatabaseQueries.savePersonalities(context, new ArrayList<>(Arrays.asList(
                new Personality("P0001", "Arun Gowda", "Kannada", "Actor", "1984-06-02", "Male", "Lead actor.", true),
                new Personality("P0002", "Meera Rao", "Kannada,Hindi", "Actor,Singer", "1990-01-15", "Female", "Actor and singer.", true),
                new Personality("P0003", "Ravi Shetty", "Tamil", "Director", "1975-11-30", "Male", "Director.", true))));
        return repository;
    }

    /** Hindi: one list, Hindi Movies, of Monsoon Wedding Band. */
    public static ContentRepository hindi(Context context) {
        ContentRepository repository = new ContentRepository(context, null);
        repository.insertOrUpdateVideos(Arrays.asList(
                video("HI-MOV-0001", "Monsoon Wedding Band", "Movie", "Hindi")), true);
        // A single list at order 1, with no highlighted list and no personalities.
        repository.saveHomeLists(Arrays.asList(
                list("hi-movies", "Hindi Movies", "Movies", "Hindi", 1, "HI-MOV-0001")));
        return repository;
    }

    /**
     * Sets only sku, title, type and language; every other field stays at its default.
     */
    public static Video video(String sku, String title, String type, String language) {
        Video video = new Video();
        video.setSkuId(sku);
        video.setTitle(title);
        video.setType(type);
        video.setLanguage(language);
        return video;
    }

    public static HomeList list(String id, String name, String type, String language, int order, String skus) {
        CuratedList curated = new CuratedList();
        curated.put("listId", id);
        curated.put("listName", name);
        // With a null type the key is left out, rather than stored with a null value.
        if (type != null) {
            curated.put("type", type);
        }
        curated.put("language", language);
        curated.put("order", order);
        // Every list built here is active, and skus stays one string in the given order, e.g.
        // "KN-MOV-0002,KN-MOV-0001".
        curated.put("isActive", true);
        curated.put("skus", skus);
        return new HomeList(curated);
    }

    /**
     * Keeps the input order, and an empty input gives an empty list.
     */
    public static List<String> titles(List<Video> videos) {
        List<String> titles = new ArrayList<>();
        for (Video video : videos) {
            titles.add(video.getTitle());
        }
        return titles;
    }
}
