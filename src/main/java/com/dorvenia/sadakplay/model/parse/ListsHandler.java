/*
 * Queries the Parse backend for curated lists and for the content items their skus name, and turns
 * the items into Video objects through ParseUtil. Many queries come in two forms: a blocking find
 * that throws ParseException, and a findInBackground form that passes the result and the error to
 * a ResultCallback unchanged. Every content-item query keeps only active items. getRelated and
 * getRelatedSkus share the relatedSkus field: getRelated refills it and getRelatedSkus reads what
 * is left, so they must be called in that order.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;
import android.util.Log;

import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.data.parse.CuratedList;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListsHandler {

    /**
     * Log lines from this class are written under the CuratedList logger name.
     */
    org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(
            CuratedList.class);
    Context mContext;

    /**
     * The related skus of the video last passed to getRelated that it did not return.
     */
    private List<String> relatedSkus = new ArrayList<>();

    public ListsHandler(Context context) {
        this.mContext = context;
    }

    public void getAllListsOfListsFromOnline(
            final ResultCallback callback) {
        ParseQuery<CuratedList> query = CuratedList.getQuery();
        // Together with the next filters, this keeps only active lists whose skus field is set.
        query.whereExists("skus");
        query.whereEqualTo("isActive", true)
                .whereNotEqualTo("skus", null);
        query.findInBackground(new FindCallback<CuratedList>() {

            public void done(List<CuratedList> lists,
                             ParseException e) {
                LOG.info("Lists: " + lists + " " + e);
                callback.onResult(lists, e);
            }
        });
    }


    /**
     * Blocks on the network with the same filter as getAllListsOfListsFromOnline, so callers must
     * run it off the main thread.
     */
    public List<CuratedList> getAllListofListSync() throws ParseException {
        ParseQuery<CuratedList> query = CuratedList.getQuery();
        query.whereExists("skus");
        query.whereEqualTo("isActive", true)
                .whereNotEqualTo("skus", null);
        return query.find();
    }

    /*
      To get ListofList sorted on the basis of order field.
     */
    public List<CuratedList> getAllListofListSync(String language) throws ParseException {
        ParseQuery<CuratedList> query = CuratedList.getQuery();
        // Non-Hot lists in the given language, ascending by order. Hot lists are appended after
        // them by the second query.
        query.whereExists("skus").whereEqualTo("isActive", true).whereEqualTo("language", language)
                .whereNotEqualTo("skus", null).whereNotEqualTo("type", "Hot").orderByAscending("order");
        List<CuratedList> curatedLists = query.find();
        // Hot lists are fetched only when at least one regular list exists; otherwise Parse's
        // result is returned as it is.
        if (curatedLists != null && curatedLists.size() > 0) {
            ParseQuery<CuratedList> queryHot = CuratedList.getQuery();
            // A copy, so that appending the Hot lists leaves the list Parse returned untouched.
            List<CuratedList> listofListNew = new ArrayList<>(curatedLists);
            // There is no language filter here, so Hot lists of every language are appended.
            // Example: 3 regular lists and 2 Hot lists give 5 lists, with the regular lists first.
            queryHot.whereExists("skus").whereEqualTo("isActive", true).whereNotEqualTo("skus", null).whereEqualTo("type", "Hot").orderByAscending("order");
            List<CuratedList> curatedListHot = queryHot.find();
            if (curatedListHot != null && curatedListHot.size() > 0) {
                for (CuratedList c : curatedListHot) {
                    Log.i(ListsHandler.class.getName(), "getAllHot " + c);

                }
                listofListNew.addAll(curatedListHot);
            }
            return listofListNew;
        }


        return curatedLists;
    }


    /**
     * skuKey is the name of the column compared with sku, and a null type drops the type filter.
     * The method returns null, not an empty list, when sku is null or nothing matches.
     */
    public List<Video> getVideoBySku(String language,String skuKey,String sku,String type) throws ParseException {
        List<Video> videos=null;
        if(sku!=null){
        LOG.info("PARENT "+language+" Q FOR "+skuKey+" Type "+type+" sku "+sku);
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        query.whereEqualTo("isActive", true).whereEqualTo("language", language);
        if(type!=null)
        query.whereEqualTo("type", type);
        query.whereEqualTo(skuKey,sku);

        List<ContentItem2> skurefered=query.find();
            if(skurefered!=null&&skurefered.size()!=0){
                videos=new ArrayList<>();
                for(ContentItem2 ci:skurefered){
                    Video video=new Video();
                    ParseUtil.setVideoObject(video,ci);
                    videos.add(video);
                }
            }else
                LOG.error("PARENT "+skurefered);

        }

        return videos;
    }

    /**
     * Matches any of the given skus in any language; null input or no match gives null. setLimit
     * is not called, so Parse's default result cap applies.
     */
    public List<Video> getVideoBySku(List<String> videoSKU) throws ParseException {
        List<Video> videos=null;
        if(videoSKU!=null){
            ParseQuery<ContentItem2> query = ContentItem2.getQuery();
            query.whereEqualTo("isActive", true).whereContainedIn("skuId", videoSKU);
            List<ContentItem2> skurefered=query.find();
            if(skurefered!=null&&skurefered.size()!=0){
                videos=new ArrayList<>();
                for(ContentItem2 ci:skurefered){
                    Video video=new Video();
                    ParseUtil.setVideoObject(video,ci);
                    videos.add(video);
                }
            }else
                LOG.error("PARENT "+skurefered);

        }

        return videos;
    }

    /*
      To get ListofList limited to the limits set
     */
    public List<CuratedList> getAllListofListSync(String language, int limit, int offset) throws ParseException {
        // Paging: the query skips offset lists and returns at most limit lists. For example, limit
        // 10 with offset 20 gives the third page of ten. No sort order is set here.
        ParseQuery<CuratedList> query = CuratedList.getQuery();
        query.whereExists("skus").whereEqualTo("isActive", true).whereEqualTo("language", language)
                .whereNotEqualTo("skus", null).setSkip(offset).setLimit(limit);
        return query.find();
    }

    public void getAllListsOfListsFromLocal(
            final ResultCallback callback) {
        // Reads the device's local datastore instead of the server, so only lists stored there
        // earlier can appear. The highlighted list is excluded and the rest are sorted by order.
        ParseQuery<CuratedList> query = CuratedList.getQuery();
        query.whereNotEqualTo("listName", "HIGHLIGHTED");
        query.orderByAscending("order");
        query.fromLocalDatastore().findInBackground(
                new FindCallback<CuratedList>() {

                    public void done(List<CuratedList> lists,
                                     ParseException e) {
                        callback.onResult(lists, e);
                    }
                });
    }

    /**
     * Up to limit active related videos of the video, from Parse. Its other related skus (not
     * found online, or past the limit) are left for getRelatedSkus. A null video or one without
     * related skus gives an empty list.
     */
    public List<Video> getRelated(Video video, int limit) {
        List<Video> related = new ArrayList<>();
        // Replaced on every call, so a list obtained earlier from getRelatedSkus no longer
        // changes.
        relatedSkus = new ArrayList<>();
        if (video == null || video.getRelatedSkus() == null) {
            return related;
        }
        relatedSkus.addAll(Arrays.asList(video.getRelatedSkus()));
        try {
            // The query gets its own copy, so removing skus from relatedSkus inside the loop
            // cannot alter the query's list.
            for (ContentItem2 item : getContentDataOfSkusFromOnline(new ArrayList<>(relatedSkus))) {
                // Example: with 5 related skus, 4 of them found active and limit 2, the method
                // returns 2 videos and relatedSkus keeps 3 skus (1 not found, 2 past the limit). A
                // limit of 0 returns nothing and keeps all 5 skus.
                if (related.size() >= limit) {
                    break;
                }
                Video relatedVideo = new Video();
                ParseUtil.setVideoObject(relatedVideo, item);
                related.add(relatedVideo);
                // remove(Object) drops only the first equal entry, so a sku listed twice keeps one
                // copy.
                relatedSkus.remove(relatedVideo.getSkuId());
            }
        } catch (ParseException e) {
            // After a Parse error, the videos gathered so far are still returned, and every sku
            // not yet removed stays in relatedSkus.
            LOG.error("Related videos of " + video.getSkuId(), e);
        }
        return related;
    }

    public List<String> getRelatedSkus() {
        // Returns the field itself, which is valid until the next getRelated call replaces it.
        return relatedSkus;
    }

    public List<ContentItem2> getContentDataOfSkusFromOnline(
            List<String> skusOfListFromServer) throws ParseException {
        LOG.info("CategoryDetailActivity skus from online " + skusOfListFromServer);
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        // Raises Parse's per-query cap, so up to 1000 matching items come back in one find.
        query.setLimit(1000);
        query.whereContainedIn("skuId", skusOfListFromServer)
                .whereEqualTo("isActive", true);

        return query.find();
    }

    public void getContentDataOfSKusFromOnline(
            List<String> skusOfListFromServer,
            final ResultCallback callback) {
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        query.setLimit(1000);
        query.whereContainedIn("skuId", skusOfListFromServer)
                .whereEqualTo("isActive", true);

        // The callback receives the items or the ParseException exactly as Parse delivers them.
        query.findInBackground(new FindCallback<ContentItem2>() {

            public void done(List<ContentItem2> contentItems,
                             ParseException e) {
                callback.onResult(contentItems, e);
            }
        });
    }

    public List<ContentItem2> getContentDataOfSKusOnline(List<String> skus) {
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        query.setLimit(1000);
        query.whereContainedIn("skuId", skus)
                .whereEqualTo("isActive", true);
        List<ContentItem2> list;
        try {
            list = query.find();

        } catch (ParseException e) {
            // A failed query becomes an empty list, so callers cannot tell a failure from no
            // matches.
            e.printStackTrace();
            list = new ArrayList<>();
        }
        return list;


    }

    /**
     * The same query as getContentDataOfSkusFromOnline, without the logging.
     */
    public List<ContentItem2> getContentDataOfSKusFromOnlineSync(
            List<String> skusOfListFromServer) throws ParseException {
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        query.setLimit(1000);
        query.whereContainedIn("skuId", skusOfListFromServer)
                .whereEqualTo("isActive", true);


        return query.find();

    }

    public void getContentDataOfLimitedSKus(List<String> skus, int limit, final ResultCallback callback) {
        ParseQuery<ContentItem2> query = ContentItem2.getQuery();
        query.whereContainedIn("skuId", skus).whereEqualTo("isActive", true);
        // A limit of 0 means no explicit limit, so Parse's default cap applies.
        if (limit != 0)
            query.setLimit(limit);
        query.findInBackground(new FindCallback<ContentItem2>() {


            public void done(List<ContentItem2> contentItems,
                             ParseException e) {
                callback.onResult(contentItems, e);
            }
        });

    }

    public CuratedList getHighlightedListOnline(String language) {
        ParseQuery<CuratedList> query = CuratedList.getQuery();
        query.whereEqualTo("listName", "HIGHLIGHTED");
        query.whereEqualTo("language", language);
        query.whereEqualTo("isActive", true);
        try {
            // getFirst throws when no list matches, so both "none found" and a failed query end in
            // the catch and give null.
            return query.getFirst();
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return null;
    }


}
