/*
 * Pulls curated home lists from ListsHandler, wraps each as a HomeList, and saves them through
 * ContentRepository. It builds a batch of SKUs from those lists: highlighted lists give their
 * parsed SKU string, and other lists give their category first items. The batch is de-duplicated,
 * fetched online as ContentItem2 objects, and saved locally as Video records. startSync runs
 * syncAllLists on one prebuilt thread, and startBackgroundSync does similar work on a new thread
 * for every list. syncLists runs on the caller's thread and sets the completed flag. The listener
 * receives the language or name string and any ParseException, and getNotificationVideo resolves a
 * single highlighted list to its first video.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.data.parse.CuratedList;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.parse.ParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ContentSyncManager {
    static final Logger LOG = LoggerFactory.getLogger(ContentSyncManager.class);
    ListsHandler mListsHandler;
    /**
     * Starts as the first configured default language. The sync methods that read it do so only
     * when they run, so setLanguage must be called before the sync starts.
     */
    String language = AppConfig.defaultLanguages[0];
    private ContentRepository contentManager;
    /**
     * Only syncLists sets this, and only after a successful fetch. syncAllLists and
     * startBackgroundSync leave it unchanged, and nothing resets it.
     */
    private boolean completed = false;

    public boolean isCompleted() {
        return completed;
    }

    public void setLanguage(String l) {
        LOG.info("Setting language " + l);
        // A null argument is ignored, so the previous language stays in use.
        if (l != null) {
            this.language = l;
        }
    }

    public ContentSyncManager(ContentRepository contentManager, ListsHandler listsHandler) {

        this.contentManager = contentManager;
        this.mListsHandler = listsHandler;
    }

    private ResultCallback listener;
    /**
     * Built once per instance. Calling Thread.start on a thread that already started throws
     * IllegalThreadStateException, so startSync works once per ContentSyncManager.
     */
    private Thread syncThread = new Thread(new Runnable() {
        @Override
        public void run() {
            syncAllLists();
        }
    });


    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void startSync() {
        LOG.info("starting thread " + syncThread.getId() + " " + syncThread.getName());
        syncThread.start();
    }

    public void startBackgroundSync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<CuratedList> allListofListSync = mListsHandler.getAllListofListSync(language);
                    LOG.info("parselist size " + allListofListSync.size());
                    List<HomeList> list = new ArrayList<>();
                    List<String> skuListFirstTimeAsync = new ArrayList<>();

                    // Unlike syncAllLists, this loop has no limit of four, so every list adds to
                    // the SKU batch. The blocking fetch variant is used.
                    for (CuratedList l : allListofListSync) {
                        HomeList e = new HomeList(l);
                        list.add(e);
                        if (l.getListName().contains("HIGHLIGHTED")) {
                            skuListFirstTimeAsync.addAll(parseSkus(l.getSkus()));
                        } else {
                            skuListFirstTimeAsync.addAll(Arrays.asList(e.getCategoryFirstItems()));
                        }
                    }
                    saveHomeLists(list);

                    removeDuplicates(skuListFirstTimeAsync);

                    fetchContentBySkusSync(skuListFirstTimeAsync);

                } catch (ParseException e) {
                    LOG.error(" error ing synclistoflist: " + e.getMessage());
                }
            }
        }).start();
    }

    //Remove duplicate from HashSet
    final void removeDuplicates(List<String> skuListFirstTimeAsync) {
        // After this step the list follows HashSet iteration order, not the original order. For
        // example, duplicates in ["a","b","a"] collapse to two entries in unspecified order.
        HashSet<String> hashSet = new HashSet<>();
        hashSet.addAll(skuListFirstTimeAsync);

        skuListFirstTimeAsync.clear();//Remove all the elements
        skuListFirstTimeAsync.addAll(hashSet);
    }

    final List<String> parseSkus(String skusString) {
        List<String> skuList = new ArrayList<>();

        // Null and blank entries are skipped. The check after each add stops at AppConfig.pageSize
        // kept entries. With pageSize 10, a string yielding 15 non-blank SKUs returns only the
        // first 10.
        for (String sku : AppHelper.splitLimited(skusString, false, 0)) {
            if (sku != null && sku.trim().length() > 0) {
                skuList.add(sku);
                if (skuList.size() == AppConfig.pageSize) {
                    break;
                }
            }
        }
        return skuList;
    }


    final void saveHomeLists(List<HomeList> list) {
        LOG.info("starting thread new for inserting home list " + list.size() + " " + Thread.currentThread().getId() + " " + Thread.currentThread().getName());
        contentManager.saveHomeLists(list);
    }

    /**
     * All lists are saved, but only the first four feed the SKU batch. The listener is called once,
     * here, with the language, even when the content fetch failed, because fetchContentBySkus
     * catches its ParseException.
     */
    final void syncAllLists() {

        try {
            List<CuratedList> allListofListSync = mListsHandler.getAllListofListSync(language);
            LOG.info("parselist size " + allListofListSync.size());
            List<HomeList> list = new ArrayList<>();
            List<String> skuListFirstTimeAsync = new ArrayList<>();

            for (CuratedList l : allListofListSync) {
                HomeList e = new HomeList(l);
                list.add(e);
                // The list size is checked after the add, so the first list sees 1 and the fourth
                // sees 4. The fifth list sees 5, so it is still saved but adds no SKUs.
                if (list.size() <= 4) {
                    if (l.getListName().contains("HIGHLIGHTED")) {
                        LOG.info("----found highlighted " + l.getSkus());
                        skuListFirstTimeAsync.addAll(parseSkus(l.getSkus()));
                    } else {
                        skuListFirstTimeAsync.addAll(Arrays.asList(e.getCategoryFirstItems()));
                    }
                }
                LOG.info("PLIST " + allListofListSync.indexOf(l) + " " + l.getListName());
            }
            saveHomeLists(list);

            removeDuplicates(skuListFirstTimeAsync);

            fetchContentBySkus(skuListFirstTimeAsync);

            if (listener != null) listener.onResult(language, null);
        } catch (ParseException e) {
            e.printStackTrace();
            if (listener != null) listener.onResult(language, e);
        }
    }


    /**
     * Synchronized, so overlapping calls run one after another. The argument goes to
     * getAllListofListSync, which takes a language in the other sync methods, and it is also what
     * the listener receives.
     */
    public synchronized void syncLists(final String username) {
        try {
            List<CuratedList> allListofListSync = mListsHandler.getAllListofListSync(username);
            LOG.info("parselist size " + allListofListSync.size());
            List<HomeList> list = new ArrayList<>();
            List<String> skuListFirstTimeAsync = new ArrayList<>();
            // Holds at most the first four lists in source order. Only these contribute SKUs.
            List<HomeList> firstFour = new ArrayList<>(4);
            for (CuratedList l : allListofListSync) {
                HomeList e = new HomeList(l);
                list.add(e);
                if (firstFour.size() < 4)
                    firstFour.add(e);
            }

            // The save runs on its own thread while the SKU fetch continues here. The lists may
            // not be stored yet when the listener fires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveHomeLists(list);
                }
            }).start();


            for (HomeList l : firstFour) {
                // The test is startsWith here, while the other sync methods use contains. A name
                // with HIGHLIGHTED later in the string is treated as a category list here.
                if (l.getListName().startsWith("HIGHLIGHTED")) {
                    LOG.info("----found highlighted " + l.getSkus());
                    skuListFirstTimeAsync.addAll(parseSkus(l.getSkus()));
                } else {
                    skuListFirstTimeAsync.addAll(Arrays.asList(l.getCategoryFirstItems()));
                }
            }

            removeDuplicates(skuListFirstTimeAsync);

            fetchContentBySkus(skuListFirstTimeAsync);

            // Set before the listener is notified, so a listener that reads isCompleted sees true.
            completed = true;
            if (listener != null) listener.onResult(username, null);
        } catch (ParseException e) {
            e.printStackTrace();
            if (listener != null) listener.onResult(username, e);
        }
    }


    /**
     * Each ContentItem2 is converted into a new Video by ParseUtil.setVideoObject, and the whole
     * batch is stored in one repository call.
     */
    private void saveContentVideos(List<ContentItem2> contentItemList) {
        List<Video> videos = new ArrayList<>();
        LOG.info("insertToLocalDB " + contentItemList.size());
        for (ContentItem2 item : contentItemList) {
            Video video = new Video();
            ParseUtil.setVideoObject(video, item);
            videos.add(video);
        }
        contentManager.insertOrUpdateVideos(videos, false);
        LOG.info("FIREBASE insertToLocalDB completed " + contentItemList.size());
    }

    /**
     * Blocking variant used by startBackgroundSync. A ParseException is logged with its stack
     * trace and then dropped.
     */
    final void fetchContentBySkusSync(List<String> skuListFirstTime) {
        try {
            LOG.info("TOTAL Skus to fetch " + skuListFirstTime.size());
            List<ContentItem2> contentItemList = mListsHandler.getContentDataOfSKusFromOnlineSync(skuListFirstTime);
            LOG.info("content list size " + contentItemList.size());
            saveContentVideos(contentItemList);
        } catch (com.parse.ParseException e) {
            LOG.error("error in fetchcontentbyskusSync", e);
        }
    }


    public Video getNotificationVideo(String notificationId) {
        Video video = null;
        // Returns null in four cases: no list is found for the id, the list has no non-blank SKUs,
        // the fetch returns nothing, or the fetch throws.
        CuratedList list = mListsHandler.getHighlightedListOnline(notificationId);

        LOG.info("FIREBASE NOTIFICATION LIST OBJ ? " + list + " FOR " + notificationId);


        if (list != null) {
            HomeList homeList = new HomeList(list);
            // The double-brace form creates an anonymous ArrayList subclass holding the single
            // HomeList. That anonymous instance keeps a reference to this manager.
            saveHomeLists(new ArrayList<HomeList>() {{
                add(homeList);
            }});
            // This path splits on commas directly, so unlike parseSkus there is no pageSize cap.
            List<String> skus = Arrays.asList(list.getSkus().split("\\,"));
            List<String> actualSkuList = new ArrayList<>();
            for (String s : skus) {
                // Blank entries are dropped, but the kept entries are not trimmed.
                if (s != null && s.trim().length() > 0) {
                    actualSkuList.add(s);
                }
            }

            if (actualSkuList.isEmpty()) {
                return null;
            }

            LOG.info("FIREBASE SKUS " + actualSkuList.size() + " " + skus.size() + " " + actualSkuList.get(0));

            try {
                // The first non-blank SKU decides the result. The video is read back from the
                // repository after the save, so the returned object comes from local storage.
                String expectedSku = actualSkuList.get(0);

                List<ContentItem2> contentItem2List = mListsHandler.getContentDataOfSkusFromOnline(actualSkuList);
                if (contentItem2List != null && contentItem2List.size() > 0) {
                    saveContentVideos(contentItem2List);
                    LOG.info("FIREBASE contentItemList " + contentItem2List.size() + " " + contentItem2List.get(0).getSkuId());
                    video = contentManager.getVideoBySku(expectedSku);
                }
            } catch (com.parse.ParseException e) {
                e.printStackTrace();
            }
        }

        return video;
    }


    /**
     * Failures are only logged; the callers tell the listener.
     */
    private void fetchContentBySkus(List<String> skuList) {
        LOG.info("fetchContentBySkus " + skuList.size());
        try {
            List<ContentItem2> contentItemList = mListsHandler.getContentDataOfSkusFromOnline(skuList);

            saveContentVideos(contentItemList);
        } catch (ParseException e) {
            e.printStackTrace();
            LOG.error("Exception " + e + " " + listener);
        }
    }
}
