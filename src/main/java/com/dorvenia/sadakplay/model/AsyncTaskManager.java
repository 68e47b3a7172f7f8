/*
 * Runs one background job per execution, chosen by the integer command in an AsyncTaskDataWrapper,
 * and hands that wrapper back to listeners on the UI thread. doInBackground reads the operand from
 * getOprateObject, plus getExtraOprateObject for one command, and calls the ContentRepository or
 * an injected handler. It then stores the outcome on the same wrapper as the processed object, an
 * exception, or both. onPostExecute forwards command, result and exception to the ResultListener,
 * and for the ranged home-list command also to the HomeListListener. The context and listeners
 * have to be set before execute; the setters return this so they can be chained.
 */
package com.dorvenia.sadakplay.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.exception.CodedException;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.OfflineCatalogueHandler;
import com.dorvenia.sadakplay.model.parse.SadakPlayStoreHandler;
import com.dorvenia.sadakplay.model.parse.UnlockManager;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.persistence.database.DatabaseQueries;
import com.dorvenia.sadakplay.ui.activities.FaqActivity;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class AsyncTaskManager extends AsyncTask<AsyncTaskDataWrapper, String, AsyncTaskDataWrapper> {

    /**
     * Command codes matched in doInBackground and echoed back to listeners; as switch labels they
     * must stay distinct. A code with no case, such as THREAD_COPY_PREPACKED_CONTENT, returns the
     * wrapper untouched.
     */
    public final static int THREAD_GET_CONTENT_LIST = 100;
    public final static int THREAD_UNLOCK_CONTENT = 200;
    public final static int THREAD_GET_WALLET = 300;
    public final static int THREAD_UPDATE_CONTENT = 400;
    public final static int THREAD_GET_OFFLINE_CATALOGUE = 500;
    public final static int THREAD_SYNC_PARSE_DATA = 600;
    public final static int THREAD_COPY_PREPACKED_CONTENT = 700;
    public final static int THREAD_GET_SADAKSTORES = 800;
    public static final int THREAD_GET_WALLETTRANSACTIONS = 900;
    public static final int THREAD_GET_HOME_LISTS = 2400;
    public static final int THREAD_GET_HOME_CATEGORY_LIST = 2500;
    public static final int THREAD_GET_HOME_LISTS_WITH_OFFSET_AND_LIMIT = 2600;
    private org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AsyncTaskManager.class);
    public static final int THREAD_FILTER_ACTIVE_SKUIDS = 1000;
    public static final int THREAD_GET_SPECIFIC_CONTENT = 1100;
    public static final int THREAD_COPY_PREPACKED_LIBRARY = 1200;
    public static final int THREAD_COPY_PREPACKED_STORES = 1300;
    public static final int THREAD_GET_LOCAL_NOTIFICATIONS = 1400;
    public static final int THREAD_GET_ONLINE_CONTENT = 1500;
    public static final int THREAD_FETCH_LIBRARY_CONTENT = 1600;
    public static final int THREAD_FETCH_SADAKSTORES = 1700;
    public final static int THREAD_COPY_FILE = 1800;
    public final static int THREAD_DOWNLOAD_BITMAP = 1900;
    public final static int THREAD_FETCH_CONTENT_FROM_OTHER_APPS = 2000;
    public final static int THREAD_READ_FAQ_JSON = 2100;
    public final static int THREAD_GET_VIDEO_BY_TYPE = 2200;
    public static final int THREAD_UPDATE_LIST = 2300;

    /**
     * Both listeners are optional; onPostExecute skips whichever one is null.
     */
    ResultListener threadFinishListener;
    /**
     * Set through setContext, not the constructor; the prepacked copy, local notification and FAQ
     * commands pass it on, so it must be set before those commands run.
     */
    Context mContext;

    HomeListListener onHomeListsFetchListener;

    /**
     * Supplied by the constructor rather than injected; most content commands call into it.
     */
    ContentRepository contentManager;

    @Inject
    OfflineCatalogueHandler offlineCatalogueHandler;
    @Inject
    SadakPlayStoreHandler sadakPlayStoreHandler;
    @Inject
    WalletHandler walletHandler;

    public AsyncTaskManager(ContentRepository contentManager) {
        this.contentManager = contentManager;
        DaggerUtil.inject(this);
    }

    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    protected AsyncTaskDataWrapper doInBackground(AsyncTaskDataWrapper... params) {

        AsyncTaskDataWrapper threadData = params[0];
        LOG.info("Async task doinbackground:  " + threadData.getCommand());

        // seenSkuIds is cleared on every run, whatever the command, as long as the repository and
        // the set both exist.
        if (contentManager != null && contentManager.seenSkuIds != null) {
            contentManager.seenSkuIds.clear();
        }

        switch (threadData.getCommand()) {
            case THREAD_GET_CONTENT_LIST:
                try {
                    LOG.info("Going for content");
                    // The exception is reset first so an exception left on the wrapper from
                    // earlier use doesn't reach the listener next to a fresh result.
                    threadData.setException(null);
                    threadData.setProcessedObject(contentManager.getContents(false, new ArrayList<>()));
                } catch (Exception e) {
                    threadData.setException(e);
                    LOG.error("Error in get contents: ", e);
                }
                break;
            // Recognised but does nothing; the wrapper returns exactly as passed in.
            case THREAD_SYNC_PARSE_DATA:
                break;
            case THREAD_UNLOCK_CONTENT:
                // Here the operand is the UnlockManager and the item comes in as the processed
                // object. On return the processed object is null for success or holds the caught
                // exception; setException is not used.
                UnlockManager unlockManager = (UnlockManager) threadData.getOprateObject();
                ContentItem itemToUnlock = (ContentItem) threadData.getProcessedObject();
                try {
                    unlockManager.unlockContent(itemToUnlock);
                    threadData.setProcessedObject(null);
                } catch (Exception e) {
                    threadData.setProcessedObject(e);
                    LOG.warn("Error in wallet transaction: ", e);
                }
                break;
            case THREAD_GET_WALLET:
                // Uses the WalletHandler passed as the operand, which shadows the injected field;
                // THREAD_GET_WALLETTRANSACTIONS below reaches the injected one through this.
                WalletHandler walletHandler = (WalletHandler) threadData.getOprateObject();
                threadData.setProcessedObject(walletHandler.getWallet());
                break;
            case THREAD_GET_WALLETTRANSACTIONS:
                try {
                    threadData.setProcessedObject(this.walletHandler.getTransactions());
                    threadData.setException(null);
                } catch (Exception e) {
                    LOG.error("error in fetching stores: ", e);
                    threadData.setException(e);
                }
                break;
            case THREAD_UPDATE_CONTENT:
                System.out.println("getting content list");
                try {
                    threadData.setException(null);
                    threadData.setProcessedObject(contentManager.scanAndFetchMetadata());
                } catch (Exception e) {
                    threadData.setException(e);
                    LOG.error("Error in get contents: ", e);
                }
                break;
            case THREAD_GET_OFFLINE_CATALOGUE:
                try {
                    List<Video> recentItems = offlineCatalogueHandler.getRecentContents();
                    threadData.setException(null);
                    threadData.setProcessedObject(recentItems);
                } catch (Exception e) {
                    threadData.setException(e);
                    LOG.error("error in network exceptions: ", e);
                }
                break;

            case THREAD_GET_SADAKSTORES:
                try {
                    threadData.setProcessedObject(sadakPlayStoreHandler.getRecentSadakStores());
                    threadData.setException(null);
                } catch (Exception e) {
                    LOG.error("error in fetching stores: ", e);
                    threadData.setException(e);
                }
                break;
            case THREAD_FETCH_SADAKSTORES:
                try {
                    // Only CodedException is caught here, unlike the stores case above, which
                    // catches any Exception.
                    threadData.setProcessedObject(sadakPlayStoreHandler.checkForServerCall());
                    threadData.setException(null);
                } catch (CodedException e) {
                    LOG.error("error in fetching stores: ", e);
                    threadData.setException(e);
                }
                break;
            case THREAD_FETCH_LIBRARY_CONTENT:
                try {
                    // The operand must be a ProgressDialog or null; it is handed to the handler
                    // before checkForServerCall runs.
                    offlineCatalogueHandler.setProgressDialog((ProgressDialog) threadData.getOprateObject());
                    List<Video> libraries = offlineCatalogueHandler.checkForServerCall();
                    threadData.setException(null);
                    threadData.setProcessedObject(libraries);
                } catch (CodedException e) {
                    threadData.setException(e);
                    LOG.error("error in network exceptions: ", e);
                }
                break;
            case THREAD_FILTER_ACTIVE_SKUIDS:
                List<Video> seenContents = (List<Video>) threadData.getOprateObject();
                List<Video> activeContent = new ArrayList<Video>();
                // The error is set first and stays unless at least one active SKU id comes back. A
                // null or empty input list, or no matches, reaches the listener as "Not Able To
                // Process" with no result set.
                threadData.setException(new Exception("Not Able To Process"));
                if ((seenContents != null) && (seenContents.size() != 0)) {
                    // Keyed by SKU id, so duplicate ids collapse to the last video seen: videos
                    // with ids A, B, A send the two ids A and B to the repository and keep the
                    // second A.
                    Map<String, Video> seenContentMap = new HashMap<String, Video>();

                    for (Video v : seenContents) {
                        seenContentMap.put(v.getSkuId(), v);
                    }

                    List<String> finalActiveSkuIds = contentManager.getSkuIdsFrom(new ArrayList<String>(seenContentMap.keySet()));

                    if ((finalActiveSkuIds != null) && (finalActiveSkuIds.size() != 0)) {

                        // Maps the returned ids back to Video objects; an id the repository
                        // returns that was not in the input adds null to the list.
                        for (String s : finalActiveSkuIds) {
                            activeContent.add(seenContentMap.get(s));
                        }

                        threadData.setProcessedObject(activeContent);
                        threadData.setException(null);
                    }

                }
                break;
            case THREAD_GET_SPECIFIC_CONTENT:
                String type = (String) threadData.getOprateObject();
                List<Video> libraries = contentManager.getVideosByType(type, true);
                threadData.setException(null);
                threadData.setProcessedObject(libraries);
                break;
            case THREAD_COPY_PREPACKED_LIBRARY:
                try {
                    // The copying flag is raised before the copy and lowered only after it
                    // succeeds; on IOException it stays true and the library is not marked copied.
                    AppPreferences.setLibraryCopingFlag(mContext, true);
                    threadData.setProcessedObject(offlineCatalogueHandler.setUpLocalLibrary(mContext));
                    AppPreferences.setLibraryCopingFlag(mContext, false);
                    AppPreferences.markLibraryCopied(mContext);
                    // The processed object from setUpLocalLibrary is overwritten here, so
                    // listeners receive null on success.
                    threadData.setProcessedObject(null);
                } catch (IOException e) {
                    LOG.error("error in file write: ", e);
                    threadData.setException(e);
                }
                break;
            case THREAD_COPY_PREPACKED_STORES:
                try {
                    // As with the library, the flag stays set and the stores aren't marked copied
                    // when getAssetsStores throws.
                    AppPreferences.setStoresCopingFlag(mContext, true);
                    sadakPlayStoreHandler.getAssetsStores(mContext);
                    AppPreferences.setStoresCopingFlag(mContext, false);
                    AppPreferences.markStoresCopied(mContext);
                    threadData.setException(null);
                } catch (Exception e) {
                    threadData.setException(e);
                    LOG.error("Assets fetch error: ", e);
                }
                break;
            case THREAD_GET_LOCAL_NOTIFICATIONS:
                try {
                    threadData.setProcessedObject(DatabaseQueries.getAllSavedItems(mContext));
                    threadData.setException(null);
                } catch (SQLException e) {
                    threadData.setException(e);
                }
                break;
            case THREAD_GET_ONLINE_CONTENT:
                try {
                    // The operand is unboxed from Integer for getVideosFrom, so a null operand
                    // throws NullPointerException, which this catch for SQLException does not
                    // handle.
                    List<Video> processedData = contentManager.getVideosFrom((Integer) threadData.getOprateObject());
                    threadData.setProcessedObject(processedData);
                    threadData.setException(null);
                } catch (SQLException e) {
                    threadData.setException(e);
                }
                break;
            case THREAD_COPY_FILE:
                String[] filterParams = (String[]) threadData.getOprateObject();
                // Needs exactly two paths, source then destination; any other shape is rejected as
                // "Not Valid Params" before the file system is touched.
                if ((filterParams != null) && (filterParams.length == 2)) {
                    try {
                        threadData.setProcessedObject(StorageUtils.copyFile(new File(filterParams[0]), new File(filterParams[1])));
                        threadData.setException(null);
                    } catch (IOException e) {
                        threadData.setException(e);
                    }
                } else {
                    threadData.setException(new Exception("Not Valid Params"));
                }
                break;
            case THREAD_DOWNLOAD_BITMAP:
                String[] params1 = (String[]) threadData.getOprateObject();
                // The second entry is read as well, so a one-entry array ends up as an
                // ArrayIndexOutOfBoundsException on the wrapper. A null first entry gives "Not
                // Valid Params". When downloadFile returns null, neither result nor exception is
                // set.
                if ((params1.length > 0) && (params1[0] != null)) {
                    try {
                        String dlPath = AppHelper.downloadFile(params1[0], params1[1]);

                        if (dlPath != null) {
                            threadData.setProcessedObject(dlPath);
                            threadData.setException(null);
                        }

                    } catch (Exception e) {
                        threadData.setException(e);
                    }
                } else {
                    threadData.setException(new Exception("Not Valid Params"));
                }
                break;
            case THREAD_FETCH_CONTENT_FROM_OTHER_APPS:
                try {
                    threadData.setException(null);
                    // The result is the fixed value true once loadFromStorage returns; it carries
                    // no data.
                    contentManager.loadFromStorage();
                    threadData.setProcessedObject(true);
                } catch (Exception e) {
                    threadData.setException(e);
                    LOG.error("Error in get contents: ", e);
                }
                break;

            case THREAD_READ_FAQ_JSON:
                try {
                    threadData.setProcessedObject(FaqActivity.loadFaqs(mContext));
                    threadData.setException(null);
                }catch (Exception e){
                    e.printStackTrace();
                    threadData.setException(e);
                }

                break;
            case THREAD_GET_VIDEO_BY_TYPE:
                try {
                    String cName = (String) threadData.getOprateObject();
                    // A null category name is replaced by an empty string before the lookup.
                    if (cName == null){
                        cName = "";
                    }
                    List<Video> videos = contentManager.getVideosByCategory(cName);
                    threadData.setProcessedObject(videos);
                }catch (Exception e){
                    threadData.setException(e);
                }

                break;
            case THREAD_UPDATE_LIST:
                try {
                    // The caller must put "tempCategoriesList", "groupedItems" and the
                    // AppConfig.skuKey entry in the bundle. A missing bundle ends up as the
                    // exception.
                    Bundle dataBundle = (Bundle) threadData.getOprateObject();
                    // The bundle values come back as raw types, so the list and map casts are
                    // unchecked; a wrong element type only fails later, where the lists are used.
                    List categoryList = (List) dataBundle.getSerializable("tempCategoriesList");
                    Map<String, List<Video>> newCategory = (Map<String, List<Video>>) dataBundle.getSerializable("groupedItems");
                    String cName = dataBundle.getString(AppConfig.skuKey);
                    List<Object> data = contentManager.resetVideo(newCategory,categoryList,cName);
                    threadData.setProcessedObject(data);
                }catch (Exception e){
                    threadData.setException(e);
                }
                break;




            case THREAD_GET_HOME_LISTS:
                threadData.setProcessedObject(contentManager.getHomeLists());
                break;

            case THREAD_GET_HOME_CATEGORY_LIST:
                // The operand and the extra operand are both taken as lists and passed unchanged
                // to filterHomeListNames.
                threadData.setProcessedObject(contentManager.filterHomeListNames((List) threadData.getOprateObject(),(List) threadData.getExtraOprateObject()));
                break;

            case THREAD_GET_HOME_LISTS_WITH_OFFSET_AND_LIMIT:
                // The operand is an int array whose first two entries become the range arguments,
                // for example {0, 10}; onPostExecute reads the same array again to tell the
                // listener which range loaded.
                int[] indices = (int[]) threadData.getOprateObject();
                threadData.setProcessedObject(contentManager.getHomeListsInRange(indices[0], indices[1]));
        }

        return threadData;
    }

    @Override
    protected void onPostExecute(AsyncTaskDataWrapper aVoid) {

        if (threadFinishListener != null) {
            // Called for every command, including ones that set neither result nor exception, so
            // listeners must handle both being null.
            threadFinishListener.onResult(aVoid.getProcessedObject(), aVoid.getCommand(), aVoid.getException());
        }

        // Only this command also reaches the home-list listener, which gets the two range values
        // back along with the result cast to a list of HomeList.
        if (aVoid.getCommand() == THREAD_GET_HOME_LISTS_WITH_OFFSET_AND_LIMIT) {
            if (onHomeListsFetchListener != null) {
                int[] indices = (int[]) aVoid.getOprateObject();
                onHomeListsFetchListener.onHomeListLoaded(indices[0], indices[1], (List<HomeList>) aVoid.getProcessedObject(), aVoid.getException());
            }
        }


    }

    /**
     * Returns this so listener setup can be chained before execute.
     */
    public AsyncTaskManager setOnThreadFinishListener(ResultListener listener) {
        threadFinishListener = listener;

        return this;
    }

    public AsyncTaskManager setOnHomeListsFetchListener(HomeListListener onHomeListsFetchListener) {
        this.onHomeListsFetchListener = onHomeListsFetchListener;

        return this;
    }
}
