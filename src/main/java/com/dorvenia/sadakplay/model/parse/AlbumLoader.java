/*
 * Runs blocking Parse queries for active ContentItem2 rows of one type and turns each row into a
 * Video through ParseUtil.setVideoObject. getAlbumContents selects rows by parent SKU, and
 * getAlbumBySkus selects rows whose skuId is in a given list. One shared instance is reached
 * through getInstance. On a ParseException each method returns an empty list instead of null, so
 * callers can iterate the result without a check.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads active album contents from Parse as {@link Video} items.
 */
public class AlbumLoader {

    private static AlbumLoader instance;

    private org.slf4j.Logger LOG= org.slf4j.LoggerFactory.getLogger(AlbumLoader.class);

    private AlbumLoader() {
    }

    /**
     * Creates the instance on the first call and hands back that same object on every later call.
     */
    public static AlbumLoader getInstance() {
        if (instance == null) {
            instance = new AlbumLoader();
        }
        return instance;
    }


    /**
     * query.find() is synchronous, so this call waits for the server's answer before it builds the
     * list.
     */
    public List<Video> getAlbumContents(String parentSku, String type) {
        LOG.info("ALB before "+parentSku+" "+type);
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        // The three conditions are combined with AND, so a row must match the parent SKU, be
        // active and have the requested type.
        query.whereEqualTo("parentSku", parentSku).whereEqualTo("isActive", true)
                .whereEqualTo("type", type);

        List<ContentItem2> list1 = null;
        List<Video> list2 = null;
        try {
            list1 = query.find();

            list2 = new ArrayList<>();
            for (ContentItem2 item : list1) {
                Video video = new Video();
                ParseUtil.setVideoObject(video, item);
                list2.add(video);
            }
            LOG.info("ALB after getAlbumContents " + list2.size());
        } catch (ParseException e) {
            e.printStackTrace();
            list2 = new ArrayList<Video>();
        }
        return list2;
    }

    /**
     * whereContainedIn matches a row whose skuId equals any entry of skuids.
     */
    public List<Video> getAlbumBySkus(List<String> skuids, String type) {
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();

        query.whereContainedIn("skuId", skuids).whereEqualTo("isActive", true)
                .whereEqualTo("type", type);

        List<ContentItem2> list1 = null;
        List<Video> list2 = null;
        try {
            list1 = query.find();
            LOG.info("ALB getAlbumBySkus " + list1);
            // Both branches produce a non-null list, so callers always get a list back.
            if (list1 == null)
                list2 = new ArrayList<>();
            else {
                list2 = new ArrayList<>();
                for (ContentItem2 item : list1) {
                    Video video = new Video();
                    ParseUtil.setVideoObject(video, item);
                    list2.add(video);
                }
                LOG.info("ALB after fetching " + list2.size());
            }
        } catch (ParseException e) {
            e.printStackTrace();
            list2 = new ArrayList<Video>();

        }
        return list2;
    }


}
