/*
 * A single shared object that prepares content for one language in the background and fetches
 * video metadata online. Callers set the repository, the lists handler, the listener and the
 * language, then call execute(). PrepareTask reads those fields, syncs lists when the repository
 * has none for the language, reports to the listener and clears the language. cancel() stops the
 * task and starts a clean-up thread for the language that was set. fetchVideos and
 * loadVideosForLists both turn online ContentItem2 records into Video objects and store them.
 */
package com.dorvenia.sadakplay.ui;

import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.app.ui.callback.ResultCallback;
import com.parse.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeContentManager {
    static final Logger LOG = LoggerFactory.getLogger(HomeContentManager.class);
    private PrepareTask loadTask;
    ListsHandler mListsHandler;
    ContentRepository contentManager;
    ResultCallback listener;
    String language = null;
    private static HomeContentManager instance;
    boolean isRunning;

    private HomeContentManager() {
    }

    /**
     * Created on the first call; every later call returns the same object.
     */
    public static HomeContentManager getInstance() {
        if (instance == null) instance = new HomeContentManager();
        return instance;
    }

    public void setContentManager(ContentRepository contentManager) {
        this.contentManager = contentManager;
    }

    public void setListsHandler(ListsHandler listsHandler) {
        mListsHandler = listsHandler;
    }

    public ListsHandler getListsHandler() {
        return mListsHandler;
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return this.language;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * A new PrepareTask is made on each call. The language must be set again before each run,
     * because a completed task resets it to null.
     */
    public void execute() {
        loadTask = new PrepareTask(this);
        loadTask.execute(new Void[0]);
    }

    /**
     * isRunning is cleared at once, and if no task was ever started nothing else happens. After
     * cancel(true), AsyncTask skips onPostExecute, so the listener is not told and language keeps
     * its value for the clean-up thread.
     */
    public void cancel() {
        isRunning = false;
        if (loadTask != null) {
            loadTask.cancel(true);
            new Thread(new ClearLanguageRunnable(this)).start();
        }
    }

    /**
     * Returns the converted list as soon as it is built, while the repository write finishes later
     * on its own thread. Returns null when the online call gives no items or throws
     * ParseException.
     */
    public List<Video> fetchVideos(List<String> skuList) {
        List<ContentItem2> items = null;
        try {
            items = mListsHandler.getContentDataOfSkusFromOnline(skuList);
            List<Video> videos = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (ContentItem2 item : items) {
                    Video video = new Video();
                    ParseUtil.setVideoObject(video, item);
                    videos.add(video);
                }
                saveVideosAsync(videos);
                return videos;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    void loadVideosForLists(List<HomeList> lists) {
        List<ContentItem2> items = null;
        try {
            List<String> videoIds = new ArrayList<>();
            for (HomeList list : lists)
                videoIds.addAll(Arrays.asList(list.getCategoryFirstItems()));
            items = mListsHandler.getContentDataOfSkusFromOnline(videoIds);
            List<Video> videos = new ArrayList<>();
            if (items != null && items.size() > 0) {
                for (ContentItem2 item : items) {
                    Video video = new Video();
                    ParseUtil.setVideoObject(video, item);
                    videos.add(video);
                }
                // The write happens on the calling thread, so this method blocks until the
                // repository write ends. A ParseException is printed and not rethrown.
                contentManager.insertOrUpdateVideos(videos, false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void saveVideosAsync(final List<Video> videos) {
        new Thread(new SaveVideosRunnable(this, videos)).start();
    }
}
