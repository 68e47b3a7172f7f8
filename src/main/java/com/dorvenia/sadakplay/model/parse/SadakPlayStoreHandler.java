/*
 * Keeps a local store list, held in ContentRepository, in step with Parse StoreProfile rows. When
 * online, checkForServerCall fetches the rows updated since the saved timestamp, saves them and
 * then reads the repository. When offline it reads only the repository and throws CodedException
 * 10001 if that is empty. getAssetsStores fills the repository from a bundled JSON asset. After
 * each save, setLastupdatedTime stores the updatedAt of the first stored entry as the starting
 * point for the next fetch. deleteSadakStoresInBackGround runs once: on a new thread it unpins
 * locally pinned StoreProfile rows and records in AppPreferences that this is done.
 */
package com.dorvenia.sadakplay.model.parse;

import android.content.Context;

import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.exception.CodedException;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SadakPlayStoreHandler {

    Logger LOG= LoggerFactory.getLogger(SadakPlayStoreHandler.class);
    /**
     * -1 means no earlier sync, and then fetchContentsFromParse queries without a date filter.
     */
    long lastupdatedTime=-1;
    Context mContext;
    ContentRepository contentManager;
    ParseErrorHandler parseErrorHandler;

    public SadakPlayStoreHandler(Context mContext, ParseErrorHandler parseErrorHandler) {
        this.mContext = mContext;
        this.parseErrorHandler = parseErrorHandler;
        contentManager = new ContentRepository(mContext, null);
    }

    public List<SadakPlayStoreData> getRecentSadakStores() {
        return contentManager.getRecentSadakStores();
    }

    /**
     * A ParseException during the fetch is passed to the handler, and the method still returns
     * whatever the repository holds.
     */
    public List<SadakPlayStoreData> checkForServerCall() throws CodedException{
        List<SadakPlayStoreData> sadakPlayStoreDatas;
        if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
            try {

                fetchContentsFromParse();
            } catch (ParseException e) {
                LOG.error("error in parse sadakstorecall ", e);
                parseErrorHandler.handleError(e);
            }
            sadakPlayStoreDatas = contentManager.getRecentSadakStores();
        }
        else {
            sadakPlayStoreDatas= contentManager.getRecentSadakStores();
            if(sadakPlayStoreDatas.size()<=0)
                throw new CodedException(10001, "Internet not available.");
        }
        return sadakPlayStoreDatas;
    }

    public void deleteSadakStoresInBackGround() {
        // The preference flag makes the cleanup run only until one pass has completed.
        if (!AppPreferences.isSadakStoresDeleted(mContext))
            new Thread() {
                @Override
                public void run() {
                    LOG.info("executing sadakstore local fetch....");
                    ParseQuery<StoreProfile> favoriteQuery;
                    favoriteQuery = StoreProfile.getQuery();
                    favoriteQuery.fromLocalDatastore();
                    List totalItemsList;
                    try {
                        totalItemsList = favoriteQuery.find();
                        LOG.info("total size: " + totalItemsList.size());
                        unPinAllSadakPlayStore(totalItemsList);
                    } catch (ParseException e) {
                        parseErrorHandler.handleError(e);
                        LOG.error("error in fetching sadakstore locally",e);
                        CrashReporter.reportException(mContext, e);
                    }
                }
            }.start();
    }

    /**
     * A failed unpin is reported and skipped, and the flag is set after the loop even if some
     * items failed.
     */
    public void unPinAllSadakPlayStore(List<StoreProfile> totalItemsList) {
        for (StoreProfile item : totalItemsList) {
            try {
                item.unpin();
            } catch (ParseException e) {
                parseErrorHandler.handleError(e);
                LOG.error("error in unpinning sadakstore locally",e);
                CrashReporter.reportException(mContext, e);
            }
        }
        AppPreferences.setSadakStoresDeleted(mContext,true);
    }
    /**
     * With a saved time t, only rows with updatedAt later than t are fetched, oldest first; with
     * -1 every row is requested.
     */
    public void fetchContentsFromParse() throws ParseException {
        lastupdatedTime = AppPreferences.getLastSadakStoresUpdateTime(mContext);
        LOG.info("sadakstore lastupdated time: " + lastupdatedTime);
        ParseQuery<StoreProfile> query = StoreProfile.getQuery();
        // Caps one call at 1000 rows, so a larger backlog needs further calls, each starting from
        // the newly saved time.
        query.setLimit(1000);
        if (lastupdatedTime != -1) {
            query.orderByAscending("updatedAt");
            query.whereGreaterThan("updatedAt", new Date(lastupdatedTime));
        }
        List<StoreProfile> parseList = query.find();
        contentManager.saveParsedData(parseList);
        LOG.info("Sadakplaystores size, fetchcontentsParse: " + parseList.size());
        // The new time comes from whichever store getStores lists first.
        setLastupdatedTime();
    }

    public void getAssetsStores(Context context) throws IOException {
        lastupdatedTime = AppPreferences.getLastSadakStoresUpdateTime(mContext);
        LOG.info("sadakstore lastupdated time: " + lastupdatedTime);
        InputStream is = context.getAssets().open("data/SadakPlayStore.json");
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        String json = new String(buffer, "UTF-8");
        // The date pattern is used only by the plain-array path in parseStoreData.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create();
        SadakPlayStoreData[] sadakPlayStoreData = parseStoreData(json, gson);

        contentManager.saveStores(sadakPlayStoreData);
        setLastupdatedTime();
    }

    // Reads either a Parse export ("results" wrapper) or a plain JSON array; on error returns what was parsed so far.
    private SadakPlayStoreData[] parseStoreData(String jsondata,Gson gson){
        String json = jsondata;
        SadakPlayStoreData[] data2=null;
        try {
            // The choice depends on the text "results" appearing anywhere in the JSON, not only as
            // a top-level key.
            if(json.contains("results")) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("results");
                data2 = new SadakPlayStoreData[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    data2[i] = new SadakPlayStoreData();
                    // address and objectId are read without has(), so a row that lacks them throws
                    // into the catch below. For example, with 5 rows where the third has no
                    // address, the returned array has entries 0 to 2 set (entry 2 only partly
                    // filled) and entries 3 and 4 null.
                    data2[i].setAddress(jsonObject2.getString("address") != null ? jsonObject2.getString("address").trim() : "");
                    data2[i].setCity(jsonObject2.has("city") ? (jsonObject2.getString("city") != null ? jsonObject2.getString("city").trim() : "") : "");
                    data2[i].setState(jsonObject2.has("state") ? (jsonObject2.getString("state") != null ? jsonObject2.getString("state").trim() : "") : "");
                    data2[i].setLocality(jsonObject2.has("locality") ? (jsonObject2.getString("locality") != null ? jsonObject2.getString("locality").trim() : "") : "");
                    data2[i].setObjectId(jsonObject2.getString("objectId") != null ? jsonObject2.getString("objectId") : "");
                    data2[i].setContact(jsonObject2.has("contact") ? (jsonObject2.getString("contact") != null ? jsonObject2.getString("contact").trim() : "") : "");
                    // Optional fields fall back to defaults: an empty string, 0, false or 0.0.
                    data2[i].setPinCode(jsonObject2.has("pincode") ? jsonObject2.getInt("pincode") : 0);
                    data2[i].setActive(jsonObject2.has("isActive") ? jsonObject2.getBoolean("isActive") : false);
                    data2[i].setLandmark(jsonObject2.has("landmark") ? (jsonObject2.getString("landmark") != null ? jsonObject2.getString("landmark").trim() : "") : "");
                    data2[i].setLat(jsonObject2.has("lat") ? jsonObject2.getDouble("lat") : 0.0d);
                    // Longitude is read from the JSON key "long".
                    data2[i].setLng(jsonObject2.has("long") ? jsonObject2.getDouble("long") : 0.0d);
                    data2[i].setStoreName(jsonObject2.has("storename") ? (jsonObject2.getString("storename") != null ? jsonObject2.getString("storename").trim() : "") : "");
                    data2[i].setUserName(jsonObject2.has("username") ? (jsonObject2.getString("username") != null ? jsonObject2.getString("username").trim() : "") : "");
                    data2[i].setUpdatedAt(jsonObject2.has("updatedAt") ? (jsonObject2.getString("updatedAt") != null ? jsonObject2.getString("updatedAt").trim() : "") : "");
                }
            }
            else
                data2 = gson.fromJson(json, SadakPlayStoreData[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the exception happens before the array is created, for example when the JSON
        // itself does not parse.
        return data2;
    }
    public void setLastupdatedTime() {
        List<SadakPlayStoreData>  data= contentManager.getStores();
        // An empty repository leaves the saved time unchanged.
        if (data.size() >=1)
            AppPreferences.setLastSadakStoresUpdateTime(mContext, data.get(0).getUpdatedAt());
    }


}
