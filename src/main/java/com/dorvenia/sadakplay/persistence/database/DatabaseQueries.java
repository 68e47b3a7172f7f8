/*
 * Static helper methods read and write the app's local SQLite tables through ORMLite DAOs: videos,
 * home lists, store records, saved notifications and personalities. Most methods take a
 * DatabaseHelper; the notification and personality methods get one from a Context through
 * OpenHelperManager. Callers sync server data in with saveVideos, syncVideo, saveHomeLists and
 * saveStoreRecords, then read it back with the filtered queries. Video availability and download
 * progress are kept as ContentState values in the contentState column, and writes stamp
 * clientUpdatedAt so that getVideosUpdatedSince can pick up changed rows. Most methods catch
 * SQLException, log it and return an empty list, null, zero or false instead of throwing.
 */
package com.dorvenia.sadakplay.persistence.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.notification.Notification;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.model.parse.FavoriteManager;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance state. Every method is static and works only on the helper or context it is
 * given, so calls can be made in any order.
 */
public class DatabaseQueries {

    /**
     * Shared ORMLite logger, named by the class's simple name. Each method writes its failures
     * here instead of passing them on.
     */
    static Logger LOG = LoggerFactory.getLogger(DatabaseQueries.class.getSimpleName());

    /**
     * Returns 0 only when both deletes report zero rows; any other mix gives -1. For example, 3
     * home lists and 0 videos deleted gives -1.
     */
    public static int deleteByLanguage(DatabaseHelper databaseHelper, String language) {
        // both steps always run, so videos are deleted even when home lists were deleted
        return (deleteHomeListsByLanguage(databaseHelper, language) == 0
                & deleteUnlockedVideosByLanguage(databaseHelper, language) == 0) ? 0 : -1;
    }

    /**
     * Removes every home list whose language column equals the argument. The result is the number
     * of rows the DAO reports deleted.
     */
    private static int deleteHomeListsByLanguage(DatabaseHelper databaseHelper, String language) {
        RuntimeExceptionDao<HomeList, Integer> dao = databaseHelper.getHomeListRuntimeDao();
        // Loads the matching rows first and then deletes that collection, so only the rows read at
        // that moment are removed.
        return dao.delete(dao.queryForEq("language", language));
    }

    /**
     * Deletes videos in the language that are in either the locked or the unlocked state. Rows in
     * download states such as queued or downloading are kept.
     */
    public static int deleteUnlockedVideosByLanguage(DatabaseHelper databaseHelper, String language) {
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = videoDao.queryBuilder();
        Where<Video, Integer> where = builder.where();
        List<Video> videoList = null;
        // The or() call joins the two eq clauses built just before it, and and() then adds the
        // language condition to the whole group.
        try {
            where.or(where.eq("contentState", ContentState.CURRENT_STATE_LOCKED.getValue()), where.eq("contentState",
                    ContentState.CURRENT_STATE_UNLOCKED.getValue())).and().eq("language", language);
            videoList = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A null list means the query threw, which is reported as -1. Otherwise the result is the
        // delete count for the rows found.
        return videoList == null ? -1 : videoDao.delete(videoList);
    }

    /**
     * Applies each pair as a column-name/value update to every row with the given skuId. Keys must
     * be real column names. SQLException is passed to the caller instead of being logged.
     */
    public static void updateVideoFields(DatabaseHelper databaseHelper, List<NameValuePair> fields,
                                         String skuId) throws SQLException {
        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        UpdateBuilder<Video, Integer> builder = dao.updateBuilder();
        for (NameValuePair field : fields) {
            builder.updateColumnValue(field.getKey(), field.getValue());
        }

        // The client timestamp is always refreshed, so getVideosUpdatedSince will return these
        // rows on the next delta read.
        builder.updateColumnValue("clientUpdatedAt", new Date().getTime());
        builder.where().eq("skuId", skuId);
        builder.update();
    }


    /**
     * Returns every row whose isAutoDownload flag is true. On a query error the empty list made up
     * front is returned.
     */
    public static List<Video> getAutoDownloadVideos(DatabaseHelper databaseHelper) {
        List<Video> videos = new ArrayList<>();
        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = dao.queryBuilder();

        Where<Video, Integer> where;
        try {
            where = builder.where();
            where.eq("isAutoDownload", true);
            videos = builder.query();

        } catch (SQLException e) {
            LOG.error("SqliteException", e);
        }
        return videos;
    }


    /**
     * Moves every row in the downloading state back to queued, for example to restart transfers
     * that were cut off. It returns the number of rows changed, or 0 if the update failed.
     */
    public static int requeueDownloadingVideos(DatabaseHelper databaseHelper) {

        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        UpdateBuilder<Video, Integer> builder = dao.updateBuilder();
        int rowsUpdated = 0;

        try {
            builder.updateColumnValue("contentState", ContentState.CURRENT_STATE_QUEUED.getValue());
            builder.updateColumnValue("clientUpdatedAt", new Date().getTime());
            // Only the downloading state is matched, so paused, queued or finished rows keep their
            // state and their timestamp.
            builder.where().eq("contentState", ContentState.CURRENT_STATE_DOWNLOADING.getValue());
            rowsUpdated = builder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return rowsUpdated;
    }

    /**
     * Runs a single IN query over the given skuIds. Rows come back in database order, not input
     * order, and a failed query yields an empty list.
     */
    public static List<Video> getVideosBySkuIds(DatabaseHelper databaseHelper, List<String> skuIds) {
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = videoDao.queryBuilder();
        List<Video> videoList = new ArrayList<>();
        try {
            Where<Video, Integer> where = builder.where();
            where.in("skuId", skuIds);
            videoList = builder.query();
        } catch (SQLException e) {
            // The null check only guards the log text; the method still returns the empty list.
            LOG.error("error in exception: " + ((e != null) ? e.getMessage() : "NULL"));
        }

        return videoList;
    }

    /**
     * Counts rows whose skuId is in the list, using the same IN filter as getVideosBySkuIds. The
     * result is 0 on error.
     */
    public static long countVideosBySkuIds(DatabaseHelper databaseHelper, List<String> skuIds) {
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = videoDao.queryBuilder();
        long count = 0;
        try {
            Where<Video, Integer> where = builder.where();
            where.in("skuId", skuIds);
            count = builder.countOf();
        } catch (SQLException e) {
            LOG.error("error in exception: " + ((e != null) ? e.getMessage() : "NULL"));
        }
        return count;
    }

    /**
     * Returns skuIds that are active in the table plus skuIds with no row at all. For input [A, B,
     * C], with A active, B inactive and C absent, the result is [A, C]. Inactive rows are the only
     * ones left out.
     */
    public static List<String> getAvailableSkuIds(DatabaseHelper databaseHelper, List<String> skuIds) {
        List<String> returnSkuIds = new ArrayList<>();
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = videoDao.queryBuilder();
        try {
            // selectColumns limits the fetch to skuId, so the Video objects built here have only
            // that field set.
            builder.selectColumns("skuId").where().in("skuId", skuIds).and().eq("isActive", true);
            List<Video> videoList = builder.query();
            for (Video video : videoList) {
                returnSkuIds.add(video.getSkuId());
            }

        } catch (SQLException e) {
            LOG.error("SqliteException", e);
            // A failed first query returns empty right away and skips the missing-id lookup.
            return new ArrayList<>();
        }

        // Ids with no row are added after the active ones, so the output is not in input order.
        returnSkuIds.addAll(getMissingSkuIds(databaseHelper, skuIds));

        return returnSkuIds;
    }

    /**
     * Returns the input ids that have no video row, in input order. A null list gives an empty
     * result. An id that appears twice in the input and is missing is added twice.
     */
    public static List<String> getMissingSkuIds(DatabaseHelper databaseHelper, List<String> skuIds) {
        List<String> invalidSkuIds = new ArrayList<>();

        if (skuIds != null) {
            RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
            QueryBuilder<Video, Integer> builder = videoDao.queryBuilder();
            // Used as a set of skuIds found in the table, so each input id is checked without
            // another query.
            Map<String, Boolean> col = new HashMap<>();
            try {

                builder.selectColumns("skuId").where().in("skuId", skuIds);
                List<Video> videoList = builder.query();
                for (Video video : videoList) {
                    col.put(video.getSkuId(), true);
                }
            } catch (SQLException e) {
                LOG.error("SqliteException", e);
                // On error the method returns empty instead of treating every id as missing.
                return new ArrayList<>();
            }

            for (String skuid : skuIds) {
                if (!col.containsKey(skuid)) {
                    invalidSkuIds.add(skuid);
                }
            }
        }


        return invalidSkuIds;
    }

    /**
     * Selects active, universal, non-favorite videos that still have no posterPath. All four
     * conditions must hold.
     */
    public static List<Video> getVideosMissingPoster(DatabaseHelper databaseHelper) {
        List<Video> videos = new ArrayList<>();
        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = dao.queryBuilder();

        Where<Video, Integer> where;
        try {
            where = builder.where();
            where.isNull("posterPath").and().eq("isActive", true).and().eq("isUniversal", true).and()
                    .eq("isFavorite", false);
            videos = builder.query();

        } catch (SQLException e) {
            LOG.error("SqliteException", e);
        }
        return videos;
    }

    /**
     * Returns every row with a posterPath, whatever its state or flags.
     */
    public static List<Video> getVideosWithPoster(DatabaseHelper databaseHelper) {
        List<Video> videos = new ArrayList<>();
        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = dao.queryBuilder();

        Where<Video, Integer> where;
        try {
            where = builder.where();
            where.isNotNull("posterPath");
            videos = builder.query();

        } catch (SQLException e) {
            LOG.error("SqliteException", e);
        }
        return videos;
    }


    /**
     * Returns locked or unlocked videos whose skuId is not in excludedIds. When excludeInActive is
     * true, inactive rows are dropped as well.
     */
    public static List<Video> getUnlockedVideosExcluding(DatabaseHelper databaseHelper, boolean excludeInActive, List<String> excludedIds) {
        List<Video> videos = new ArrayList<>();
        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = dao.queryBuilder();

        Where<Video, Integer> where;
        try {
            where = builder.where();
            where.or(where.eq("contentState", ContentState.CURRENT_STATE_LOCKED.getValue()), where.eq("contentState",
                    ContentState.CURRENT_STATE_UNLOCKED.getValue())).and().notIn("skuId", excludedIds);
            // This extra and() is added after the grouped clause, so the active filter applies to
            // the whole condition.
            if (excludeInActive) {
                where.and().eq("isActive", true);
            }
            videos = builder.query();
            LOG.info("--- video size in CRUD " + videos.size() + " excludeInActive : " + excludeInActive);
        } catch (SQLException e) {
            LOG.error("SqliteException " + e.getMessage());
            return new ArrayList<>();
        }
        return videos;
    }

    /**
     * flag is used as a column name and compared with value. For example, ("isFavorite", true)
     * returns favorites that have no posterPath. Rows with a poster are never returned.
     */
    public static List<Video> getVideosByFlag(DatabaseHelper databaseHelper, String flag, boolean value) {
        List<Video> videos = new ArrayList<>();
        RuntimeExceptionDao<Video, Integer> dao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> builder = dao.queryBuilder();

        Where<Video, Integer> where;
        try {
            where = builder.where();
            where.eq(flag, value).and().isNull("posterPath");
            videos = builder.query();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return videos;
    }

    /**
     * Returns the first row with this skuId, or null when none exists or the query fails.
     */
    public static Video getVideoBySkuId(String skuId, DatabaseHelper databaseHelper) {
        QueryBuilder<Video, Integer> queryBuilder = databaseHelper.getVideoRuntimeDao().queryBuilder();
        Video video = null;
        try {
            queryBuilder.where().eq("skuId", skuId);
            video = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return video;
    }


    /**
     * Gets the same result as getVideoBySkuId, but loads every matching row and takes the first.
     * It returns null when the list is empty or the query fails.
     */
    public static Video findVideoBySkuId(DatabaseHelper databaseHelper, Context context, String skuId) {
        QueryBuilder<Video, Integer> queryBuilder = databaseHelper.getVideoRuntimeDao().queryBuilder();
        try {
            queryBuilder.where().eq("skuId", skuId);
            List<Video> videos = queryBuilder.query();
            if (videos.size() > 0) {
                Video video = videos.get(0);
                return video;
            }
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return null;
    }

    /**
     * Writes all persisted fields of the given object to the row with its id.
     */
    public static void updateVideo(Video video, DatabaseHelper databaseHelper) {
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        videoDao.update(video);
    }

    /**
     * Refreshes the stored row for metaData's skuId from the incoming values and returns true only
     * when a row was found and updated. A missing row or any exception returns false, and nothing
     * is created.
     */
    public static boolean syncVideo(Video metaData, DatabaseHelper databaseHelper, Context applicationContext) {

        boolean returnValue = false;

        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videoQueryBuilder.where().eq("skuId", metaData.getSkuId());
            List<Video> existingVideos = videoQueryBuilder.query();
            if (existingVideos.size() > 0) {
                Video video = existingVideos.get(0);
                video.setContext(applicationContext);
                video.setPosterPath(metaData.getPosterPath());
                video.setContentPathsnoEncryption(metaData.getContentPaths());
                // The SD size is recomputed from the content paths through ParseUtil, not copied
                // from metaData.
                video.setSdSize((int) ParseUtil.getFileSize(metaData.getContentPaths()));

                // For an unpaid item the paid flag comes from ParseUtil's unlock check. With no
                // content paths, metaData's own state is kept. With paths, the state becomes
                // unlocked or locked by that same check. A paid item is always set to unlocked.
                if (!metaData.isPaid()) {
                    video.setPaid(ParseUtil.isUnlocked(metaData.getSkuId()));
                    video.setContentState(
                            metaData.getContentPaths() == null ? metaData.getContentState()
                                    :
                                    ParseUtil.isUnlocked(metaData.getSkuId()) ? ContentState.CURRENT_STATE_UNLOCKED.getValue()
                                            : ContentState.CURRENT_STATE_LOCKED.getValue());
                } else {
                    video.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
                }

                // The favorite flag comes from FavoriteManager by skuId, not from metaData.
                video.setFavorite(FavoriteManager.isFavorite(metaData.getSkuId()));
                // -1 in metaData's played value means no new value, so the stored value is kept.
                // For example, -1 keeps 5, and 7 replaces it.
                video.setPlayed((metaData.getPlayed() != -1 ?
                        metaData.getPlayed() : video.getPlayed()));
                video.setClientUpdatedAt(new Date().getTime());
                videoDao.update(video);
                LOG.info("Update Done for " + video.getSkuId());
                returnValue = true;
            } else {
                LOG.info("meta info not found for " + metaData.getSkuId());
            }
        } catch (Exception e) {
            LOG.error("Error updating" + e.getMessage());
            LOG.info("Returning false");
        }
        return returnValue;
    }


    /**
     * Upserts each profile into the store table, matched on username: the first match is updated,
     * otherwise a new row is created. An SQLException on one profile is logged and the loop goes
     * on to the next.
     */
    public static void saveStoreRecords(List<StoreProfile> storeProfiles,
                                        DatabaseHelper databaseHelper) {

        RuntimeExceptionDao<SadakPlayStoreData, Integer> storeDao = databaseHelper.getSadakPlayStoreDataRuntimeDao();
        QueryBuilder<SadakPlayStoreData, Integer> storeQueryBuilder = storeDao.queryBuilder();

        //dumps table columns in logger
        logTableColumns(databaseHelper.getWritableDatabase(), "sadakplaystoredata");
        for (StoreProfile profile : storeProfiles) {
            try {
                // Calling where() again on the shared builder replaces the previous profile's
                // clause instead of adding to it.
                storeQueryBuilder.where().eq("username", profile.getUsername());
                List<SadakPlayStoreData> existingStoreData = storeQueryBuilder.query();
                if (existingStoreData.size() >= 1) {
                    SadakPlayStoreData data = existingStoreData.get(0);
                    copyStoreFields(data, profile);
                    storeDao.update(data);
                } else {
                    SadakPlayStoreData data = new SadakPlayStoreData();
                    copyStoreFields(data, profile);
                    storeDao.create(data);
                }
            } catch (SQLException e) {
                LOG.error("Error in sqlite exception: " + e.getMessage(), e);
            }
        }
    }


    /**
     * Inserts each record as new, with updatedAt set to -1, so getStoreDataUpdatedSince returns
     * them only when asked with -1.
     */
    public static void insertStoreData(SadakPlayStoreData[] sadakPlayStoreDatas, DatabaseHelper helper) {
        RuntimeExceptionDao<SadakPlayStoreData, Integer> storeDao = helper.getSadakPlayStoreDataRuntimeDao();
        logTableColumns(helper.getWritableDatabase(), "sadakplaystoredata");

        for (SadakPlayStoreData data : sadakPlayStoreDatas) {
            data.setUpdatedAt(-1);
            storeDao.create(data);
        }
    }

    /**
     * Inserts every video as a new row with clientUpdatedAt -1. A failure on one video is logged
     * and the rest are still inserted.
     */
    public static void insertVideos(List<Video> videos, DatabaseHelper databaseHelper) {
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        for (Video video : videos) {
            try {
                video.setClientUpdatedAt(-1);
                videoDao.create(video);

            } catch (Exception e) {
                LOG.error("Error in sqlite exception: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Upserts incoming video metadata by skuId; a null list does nothing. isPaidSync decides
     * whether poster, content paths, paid flag and state are taken from the incoming data. Each
     * video is handled on its own, and any exception on one is logged and skipped.
     */
    public static void saveVideos(List<Video> videos, DatabaseHelper databaseHelper, boolean isPaidSync, Context applicationContext) {


        if (videos != null) {
            RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
            QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
            for (Video metaData : videos) {
                try {
                    videoQueryBuilder.where().eq("skuId", metaData.getSkuId());
                    List<Video> existingVideos = videoQueryBuilder.query();
                    // The first match is updated whenever one exists. Only a skuId with no row
                    // creates a new row.
                    if (existingVideos.size() >= 1) {
                        Video video = existingVideos.get(0);
                        video.setContext(applicationContext);
                        // copyVideoFields sets clientUpdatedAt from metaData, and the next line
                        // then overwrites it with the current time. This order makes updated rows
                        // show up in the delta query.
                        copyVideoFields(video, metaData, isPaidSync);
                        video.setClientUpdatedAt(new Date().getTime());
                        videoDao.update(video);
                    } else {
                        // A new row from a non-paid sync starts without poster or content paths,
                        // so nothing downloaded is assumed.
                        if (!isPaidSync) {
                            metaData.setPosterPath(null);
                            metaData.setContentPaths(null);
                        }
                        videoDao.create(metaData);
                    }
                } catch (Exception e) {
                    LOG.error("DownloadManagerError in sqlite exception: " + e.getMessage(), e);
                }

            }


        }

    }


    public static void logTableColumns(SQLiteDatabase db, String tableName) {
        Cursor dbCursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        LOG.info("Columns in table name " + tableName);
        if (dbCursor.moveToFirst()) {
            do {
                int nameColumnIndex = dbCursor.getColumnIndex("name");
                LOG.info("Columns: " + dbCursor.getString(nameColumnIndex));
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
    }

    /**
     * An updatedSince of -1 returns every video. Otherwise rows with clientUpdatedAt strictly
     * greater are returned, so a row stamped exactly at updatedSince is left out. Rows inserted
     * with -1 never match when updatedSince is 0 or more.
     */
    public static List<Video> getVideosUpdatedSince(Context context, DatabaseHelper databaseHelper, long updatedSince) {
        List<Video> videos;
        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper
                .getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao
                .queryBuilder();
        LOG.info("last updated time: " + updatedSince);
        try {
            if (updatedSince == -1) {
                videos = videoDao.queryForAll();
            } else {
                videoQueryBuilder.where().gt("clientUpdatedAt", updatedSince);
                videos = videoQueryBuilder.query();
            }

        } catch (SQLException e) {
            e.printStackTrace();
            videos = new ArrayList<>();
        }
        return videos;
    }

    /**
     * Returns at most one store record, the one with the largest updatedAt. It returns an empty
     * list when the table is empty or the query fails.
     */
    public static List<SadakPlayStoreData> getRecentStoreData(
            DatabaseHelper databaseHelper) {
        RuntimeExceptionDao<SadakPlayStoreData, Integer> storeDao = databaseHelper
                .getSadakPlayStoreDataRuntimeDao();
        QueryBuilder<SadakPlayStoreData, Integer> storeQueryBuilder = storeDao
                .queryBuilder();
        // limit(1) together with the descending order is what picks the newest record.
        storeQueryBuilder.limit((long) 1);
        storeQueryBuilder.orderBy("updatedAt", false);
        List<SadakPlayStoreData> storeDataList = null;
        try {
            storeDataList = storeQueryBuilder.query();
        } catch (SQLException e) {
            LOG.error("error in getrecentupdated time: ", e);
            storeDataList = new ArrayList<>();
        }
        return storeDataList;
    }


    /**
     * Returns active store records sorted by locality, ascending. It returns an empty list on
     * error.
     */
    public static List<SadakPlayStoreData> getActiveStoreData(
            DatabaseHelper databaseHelper) {

        List<SadakPlayStoreData> storeDataList = null;
        RuntimeExceptionDao<SadakPlayStoreData, Integer> storeDao = databaseHelper
                .getSadakPlayStoreDataRuntimeDao();
        QueryBuilder<SadakPlayStoreData, Integer> storeQueryBuilder = storeDao
                .queryBuilder();

        try {
            storeQueryBuilder.where().eq("isActive", true);
            storeQueryBuilder.orderBy("locality", true);
            storeDataList = storeQueryBuilder.query();
        } catch (SQLException e) {
            LOG.error("error in querying...: ", e);
            storeDataList = new ArrayList<>();
        }
        return storeDataList;
    }


    /**
     * Works the same way as getVideosUpdatedSince for store records: -1 loads the whole table, and
     * any other value keeps rows with updatedAt strictly greater.
     */
    public static List<SadakPlayStoreData> getStoreDataUpdatedSince(
            DatabaseHelper databaseHelper, long updatedSince) {

        List<SadakPlayStoreData> storeDataList = null;
        RuntimeExceptionDao<SadakPlayStoreData, Integer> storeDao = databaseHelper
                .getSadakPlayStoreDataRuntimeDao();
        QueryBuilder<SadakPlayStoreData, Integer> storeQueryBuilder = storeDao
                .queryBuilder();

        try {
            if (updatedSince == -1) {
                storeDataList = storeDao.queryForAll();
            } else {
                storeQueryBuilder.where().gt("updatedAt", updatedSince);
                storeDataList = storeQueryBuilder.query();
            }
        } catch (SQLException e) {
            LOG.error("error in querying...: ", e);
            storeDataList = new ArrayList<>();
        }
        return storeDataList;
    }


    /**
     * Copies one server profile onto a store row. Text fields go through StringUtils.sanitize,
     * while coordinates, pin code, active flag, header name, total and timestamp are copied as
     * they are.
     */
    public static void copyStoreFields(SadakPlayStoreData data,
                                       StoreProfile profile) {
        data.setObjectId(StringUtils.sanitize(profile.getObjectId()));
        data.setAddress(StringUtils.sanitize(profile.getAddress()));
        data.setLat(profile.getLat());
        data.setLng(profile.getLongitude());
        data.setStoreName(StringUtils.sanitize(profile.getStoreName()));
        data.setUserName(StringUtils.sanitize(profile.getUsername()));
        data.setContact(StringUtils.sanitize(profile.getContact()));
        data.setPinCode(profile.getPinCode());
        data.setActive(profile.isActive());
        data.setHeaderName(profile.getHeaderName());
        data.setLandmark(StringUtils.sanitize(profile.getLandmark()));
        data.setGroupName1(StringUtils.sanitize(profile.getGroupName1()));
        data.setGroupName2(StringUtils.sanitize(profile.getGroupName2()));
        data.setLocality(StringUtils.sanitize(profile.getLocality()));
        data.setCity(StringUtils.sanitize(profile.getCity()));
        data.setState(StringUtils.sanitize(profile.getState()));
        // getUpdatedAt must not be null. A NullPointerException here is not an SQLException, so
        // saveStoreRecords' catch does not stop it.
        data.setUpdatedAt(profile.getUpdatedAt().getTime());
        data.setTotalContents(profile.getTotalContents());
    }


    /**
     * Copies the descriptive metadata from the incoming video onto the stored one. Ownership
     * fields are copied only for a paid sync, so a normal metadata sync keeps local download and
     * unlock data.
     */
    private static void copyVideoFields(Video video, Video metaData, boolean isPaidSync) {
        video.setSdSize(metaData.getSdSize());
        video.setGenre(metaData.getGenre());
        // The prices go through their string form, so a value whose text is not a number throws
        // NumberFormatException, which saveVideos catches for that video.
        video.setOfferPrice(Float.parseFloat("" + metaData.getOfferPrice()));
        video.setPrice(Float.parseFloat("" + metaData.getPrice()));
        video.setDownloadBonus(metaData.getDownloadBonus());
        video.setShareBonus(metaData.getShareBonus());
        video.setArtists(metaData.getArtists());
        video.setDirector(metaData.getDirector());
        video.setDuration(metaData.getDuration());
        video.setRated(metaData.getRated());
        video.setMusic(metaData.getMusic());
        video.setResolution(metaData.getResolution());
        video.setDescription(metaData.getDescription());
        video.setCategory(metaData.getCategory());
        video.setHdSize(metaData.getHdSize());
        video.setLanguage(metaData.getLanguage());
        video.setImdb(metaData.getImdb());
        video.setAlbumTitle(metaData.getAlbumTitle());
        video.setLocaleTitle(metaData.getLocaleTitle());
        video.setPopularity(metaData.getPopularity());
        video.setTitle(metaData.getTitle());
        video.setAlbumTitle(metaData.getAlbumTitle());
        video.setType(metaData.getType());
        video.setTags(metaData.getTags());
        video.setYear(metaData.getYear());
        video.setClientUpdatedAt(metaData.getClientUpdatedAt());
        video.setSkuId(metaData.getSkuId());
        video.setActive(metaData.isActive());
        video.setUniversal(metaData.isUniversal());
        video.setFavorite(metaData.isFavorite());
        video.setSize(metaData.getSize());
        video.setSize360p(metaData.getSize360p());
        video.setPreviewSize(metaData.getPreviewSize());
        video.setTimeTaken(metaData.getTimeTaken());
        video.setMaturity(metaData.getMaturity());
        video.setYoutubeCode(metaData.getYoutubeCode());
        // getHotstarCode() adds Video.HOTSTAR_URL; the row keeps the code without it
        String hotstarUrl = metaData.getHotstarCode();
        // substring expects the value to begin with the prefix constant. A null stays null, and a
        // string shorter than the prefix throws StringIndexOutOfBoundsException.
        video.setHotstarCode(hotstarUrl == null ? null : hotstarUrl.substring(Video.HOTSTAR_URL.length()));
        video.setHotstarPaid(metaData.isHotstarPaid());
        video.setYoutubePaid(metaData.isYoutubePaid());
        video.setStreamable(metaData.isStreamable());
        video.setDownloadable(metaData.isDownloadable());
        video.setHasTile(metaData.isHasTile());

        video.setParentSku(metaData.getParentSku());
        video.setChildType(metaData.getChildType());
        video.setChildSkus(metaData.getChildSkus());
        video.setSingers(metaData.getSingers());

        video.setRelatedSkus(metaData.getRelatedSkus());

        video.setArtistsIds(metaData.getArtistsIds());
        video.setSingerIds(metaData.getSingerIds());
        video.setDirectorId(metaData.getDirectorId());
        video.setMusicId(metaData.getMusicId());

        //quality of the video
        video.setQuality(metaData.getQuality());
        video.setAlternate(metaData.getAlternate());

        // In a paid sync the state follows the paid flag: paid gives unlocked and unpaid gives
        // locked, whatever the stored state was.
        if (isPaidSync) {
            video.setPosterPath(metaData.getPosterPath());
            video.setContentPaths(metaData.getContentPaths());
            video.setPaid(metaData.isPaid());
            video
                    .setContentState(metaData.isPaid() ? ContentState.CURRENT_STATE_UNLOCKED
                            .getValue() : ContentState.CURRENT_STATE_LOCKED.getValue());
        }

    }


    /**
     * Has no where clause, so every video row loses its poster and content paths, is marked unpaid
     * and gets a new timestamp. The count is only logged.
     */
    public static void clearVideoPosters(DatabaseHelper databaseHelper) {

        RuntimeExceptionDao<Video, Integer> videoDao = databaseHelper.getVideoRuntimeDao();
        UpdateBuilder<Video, Integer> updateBuilder = videoDao.updateBuilder();

        try {
            updateBuilder.updateColumnValue("posterPath", null);
            updateBuilder.updateColumnValue("contentPaths", null);
            updateBuilder.updateColumnValue("isPaid", false);
            updateBuilder.updateColumnValue("clientUpdatedAt", new Date().getTime());
            int rowsUpdated = updateBuilder.update();
            LOG.info("total rows updated: " + rowsUpdated);
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * Uses raw SQL to list skuIds of active rows that have a poster. The cursor is walked from the
     * first row, and an empty result gives an empty list.
     */
    public static List<String> getPostedSkuIds(DatabaseHelper databaseHelper) {
        List<String> skus = new ArrayList<>();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor c = db.rawQuery("SELECT skuId FROM video where posterPath IS NOT NULL AND isActive=1", null);

        if (c.moveToFirst()) {
            do {
                int sku = c.getColumnIndex("skuId");
                skus.add(c.getString(sku));
            } while (c.moveToNext());
        }
        c.close();

        LOG.info("-----skus length " + skus.size());

        return skus;
    }

    /**
     * Returns all saved notifications, newest time first. Unlike most methods here, it passes
     * SQLException to the caller.
     */
    public static List<Notification> getAllSavedItems(Context applicationContext) throws SQLException {
        RuntimeExceptionDao<Notification, Integer> notificationDao = OpenHelperManager.getHelper(applicationContext, DatabaseHelper.class).getNotificationRuntimeDao();
        QueryBuilder<Notification, Integer> queryBuilder = notificationDao.queryBuilder();
        queryBuilder.orderBy("time", false);
        return queryBuilder.query();
    }

    /**
     * createOrUpdate updates the row when the notification's id already exists and inserts it
     * otherwise. Failures are logged and then passed to another handler.
     */
    public static void saveSavedItem(Context applicationContext, Notification notification) {
        RuntimeExceptionDao<Notification, Integer> notificationDao = OpenHelperManager.getHelper(applicationContext, DatabaseHelper.class).getNotificationRuntimeDao();
        try {
            notificationDao.createOrUpdate(notification);
        } catch (Exception e) {
            LOG.error(e.getMessage());
            com.b.a.a_2.b(e);
        }
    }


    /**
     * Loads every notification and deletes that list, which empties the table.
     */
    public static void deleteAllSavedItems(Context applicationContext) {
        RuntimeExceptionDao<Notification, Integer> notificationDao = OpenHelperManager.getHelper(applicationContext, DatabaseHelper.class).getNotificationRuntimeDao();
        List<Notification> notifications = notificationDao.queryForAll();
        notificationDao.delete(notifications);
    }

    /**
     * Returns active videos with no poster whose privilege is at most the given level and not 0.
     * For privilege 2 that means rows with privilege 1 or 2, plus any negative values.
     * SQLException is thrown to the caller.
     */
    public static List<Video> getVideosByPrivilege(DatabaseHelper helper, int privilege) throws SQLException {
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> queryBuilder = videoDao.queryBuilder();
        queryBuilder.where().eq("isActive", true).and().le("privilege", privilege).and()
                .ne("privilege", 0).and().isNull("posterPath");

        return queryBuilder.query();
    }


    /**
     * Returns videos of the given type that have a posterPath. It returns an empty list on error.
     */
    public static List<Video> getPosteredVideosByType(DatabaseHelper helper, String type) {
        List<Video> videos = null;
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> queryBuilder = videoDao.queryBuilder();
        try {
            queryBuilder.where().isNotNull("posterPath").and().eq("type", type);
            videos = queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
            videos = new ArrayList<>();
        }
        return videos;
    }

    /**
     * Upserts home lists matched on listId: the first existing match gets the incoming fields,
     * otherwise the incoming object is created. Errors are logged for each list, and the loop goes
     * on.
     */
    public static void saveHomeLists(List<HomeList> homeLists, DatabaseHelper helper) {
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();

        for (HomeList homeList : homeLists) {
            try {
                queryBuilder.where().eq("listId", homeList.getListId());
                List<HomeList> existingHomeList = queryBuilder.query();
                if (existingHomeList.size() >= 1) {
                    HomeList list = existingHomeList.get(0);
                    copyHomeListFields(list, homeList);
                    homeListDao.update(list);
                } else {
                    homeListDao.create(homeList);
                }

            } catch (SQLException e) {
                LOG.error("Error in sqlite exception: " + e.getMessage(), e);
            }
        }

    }

    /**
     * Returns active lists other than the HIGHLIGHTED one, sorted by the order column ascending.
     * It returns null, not an empty list, when the query fails.
     */
    public static List<HomeList> getNonHighlightedLists(DatabaseHelper helper) {
        List<HomeList> homeLists = null;
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
        try {

            queryBuilder.where().not().eq("listName", "HIGHLIGHTED").and().eq("isActive", true);
            queryBuilder.orderBy("order", true);
            homeLists = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return homeLists;

    }

    /**
     * Returns one page of non-highlighted lists in order-column order, active or not. For offset
     * 10 and limit 5, it returns the 11th to 15th lists. It returns null on error.
     */
    public static List<HomeList> getHomeListsPage(long offset, long limit, DatabaseHelper helper) {
        List<HomeList> homeLists = null;
        LOG.info("-----------helper " + helper);
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
        try {
            queryBuilder
                    .where()
                    .not()
                    .eq("listName", "HIGHLIGHTED");
            queryBuilder.offset(offset).limit(limit);
            queryBuilder.orderBy("order", true);
            homeLists = queryBuilder.query();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return homeLists;

    }


    /**
     * Returns active, non-highlighted lists in the language whose type differs from the argument,
     * sorted by order. It never returns null: no result or an error both give an empty list.
     */
    public static List<HomeList> getHomeListsExcludingType(String language, String type, DatabaseHelper helper) {
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
        List<HomeList> results;
        try {
            queryBuilder.where().not().eq("listName", "HIGHLIGHTED").and().not().eq("type", type).and().eq("language", language).and()
                    .eq("isActive", true);
            queryBuilder.orderBy("order", true);
            results = queryBuilder.query();
            if (results == null || results.size() <= 0) {
                results = new ArrayList<>();
            }

        } catch (SQLException e) {
            LOG.error(e.getMessage());
            results = new ArrayList<>();
        }

        return results;
    }


    /**
     * Returns active, non-highlighted lists of one type, in any language, sorted by order. It
     * starts with an empty list, so errors and empty results both return empty.
     */
    public static List<HomeList> getHomeListsByType(String type, DatabaseHelper helper) {
        List<HomeList> homeLists = new ArrayList<>();
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
        try {
            queryBuilder
                    .where()
                    .not()
                    .eq("listName", "HIGHLIGHTED")
                    .and()
                    .eq("type", type)
                    .and()
                    .eq("isActive", true);
            queryBuilder.orderBy("order", true);
            List<HomeList> results = queryBuilder.query();
            if (results != null && results.size() > 0)
                homeLists.addAll(results);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return homeLists;

    }


    /**
     * Returns the first HIGHLIGHTED list for the language, or null when there is none or the query
     * fails. The active flag is not checked.
     */
    public static HomeList getHighlightList(String language, DatabaseHelper helper) {
        HomeList highlight = null;
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
        try {
            queryBuilder
                    .where()
                    .eq("listName", "HIGHLIGHTED")
                    .and()
                    .eq("language", language);
            highlight = queryBuilder.queryForFirst();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return highlight;

    }

    /**
     * Overwrites every mapped field of the stored list, listId included, with the incoming list's
     * values. The row id is not touched.
     */
    private static void copyHomeListFields(HomeList list, HomeList metaList) {
        list.setListId(metaList.getListId());
        list.setListName(metaList.getListName());
        list.setObjectId(metaList.getObjectId());
        list.setActive(metaList.isActive());
        list.setCategoryFirstItems(metaList.getCategoryFirstItems());
        list.setSkus(metaList.getSkus());
        list.setOrder(metaList.getOrder());
        //language
        list.setLanguage(metaList.getLanguage());
    }


    /**
     * Returns videos that are queued or paused. After the query, a stable sort by clientUpdatedAt
     * ascending runs, so the oldest come first and rows with equal timestamps keep the descending
     * contentState order from the SQL.
     */
    public static List<Video> getQueuedOrPausedVideos(DatabaseHelper helper) {
        List<Video> videos = null;
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> queryBuilder = videoDao.queryBuilder();
        try {
            Where<Video, Integer> where = queryBuilder.where();
            where.or(where.eq("contentState", ContentState.CURRENT_STATE_QUEUED.getValue()), where.eq("contentState",
                    ContentState.CURRENT_STATE_PAUSED.getValue()));
            queryBuilder.orderBy("contentState"
                    , false);
            videos = queryBuilder.query();
            if (videos == null) {
                videos = new ArrayList<>();
            }
            // Collections.sort is stable, which keeps the SQL contentState order as the tiebreak
            // for rows with equal timestamps.
            Collections.sort(videos, new Comparator<Video>() {
                @Override
                public int compare(Video news1, Video news2) {
                    int compare = 0;
                    // Explicit comparisons instead of subtracting the longs, so large timestamp
                    // gaps cannot overflow the int result.
                    if (news1.getClientUpdatedAt() > news2.getClientUpdatedAt()) {
                        compare = 1;
                    } else if (news1.getClientUpdatedAt() < news2.getClientUpdatedAt()) {
                        compare = -1;
                    }
                    return compare;
                }
            });
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            videos = new ArrayList<>();
        }

        return videos;
    }

    /**
     * A null or empty language returns false without running a query. Otherwise it checks whether
     * any non-highlighted list exists in that language, active or not.
     */
    public static boolean hasHomeLists(DatabaseHelper helper, String language) {
        boolean hasList = false;
        if (language != null && language.length() != 0) {
            long count;
            RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
            QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
            try {
                queryBuilder.where().not().eq("listName", "HIGHLIGHTED").and().eq("language", language);
                count = queryBuilder.countOf();
                LOG.info("-- isHomeListFetched count " + count);
                if (count > 0) {
                    hasList = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        return hasList;
    }


    /**
     * Counts non-highlighted lists in the language, excluding type "Hot". It returns 0 on error.
     */
    public static long countHomeLists(String language, DatabaseHelper helper) {
        long count = 0;
        RuntimeExceptionDao<HomeList, Integer> homeListDao = helper.getHomeListRuntimeDao();
        QueryBuilder<HomeList, Integer> queryBuilder = homeListDao.queryBuilder();
        try {
            queryBuilder.where().not().eq("listName", "HIGHLIGHTED").and().eq("language", language).and().ne("type", "Hot");
            count = queryBuilder.countOf();
            LOG.info("-- getHomeListCount count " + count);

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Uses raw SQL to return each video type found among locked or unlocked rows, once each. Any
     * exception, including one from the cursor, gives an empty list.
     */
    public static List<String> getDistinctCategories(long offset, long limit, DatabaseHelper helper) {
        List<String> types = new ArrayList<>();
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            String query = "SELECT  DISTINCT type FROM Video  WHERE contentState = " + ContentState.CURRENT_STATE_LOCKED.getValue() +
                    " OR contentState = " + ContentState.CURRENT_STATE_UNLOCKED.getValue() + " GROUP BY type";
            Cursor cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                String type = cursor.getString(cursor.getColumnIndex("type"));
                types.add(type);
            }
            cursor.close();
            LOG.info("------- returning category " + types.size());
        } catch (Exception e) {
            LOG.error(e.getMessage());
            types = new ArrayList<>();
        }
        return types;
    }

    /**
     * Returns locked or unlocked videos of one type. limit and offset are applied only when
     * positive, so passing 0 for both returns every match. Offset 20 with limit 10 returns the
     * 21st to 30th matches.
     */
    public static List<Video> getUnlockedVideosByType(String videoType, long offset, long limit, DatabaseHelper helper) {
        List<Video> videos;
        try {
            RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
            QueryBuilder<Video, Integer> queryBuilder = videoDao.queryBuilder();
            Where<Video, Integer> where = queryBuilder.where();
            where.or(where.eq("contentState", ContentState.CURRENT_STATE_UNLOCKED.getValue()), where.eq("contentState",
                    ContentState.CURRENT_STATE_LOCKED.getValue())).and().eq("type", videoType);
            if (limit > 0) {
                queryBuilder.limit(limit);
            }
            if (offset > 0) {
                queryBuilder.offset(offset);
            }
            videos = queryBuilder.query();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
            LOG.info("---- types EMPTY ");
            videos = new ArrayList<>();
        }

        return videos;
    }

    /**
     * Returns the unpaid video with the smallest clientUpdatedAt, so rows inserted with -1 come
     * first. It returns null when there are none or on error.
     */
    public static Video getOldestUnpaidVideo(DatabaseHelper helper) {

        Video video = null;
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videoQueryBuilder.where().eq("isPaid", false);
            videoQueryBuilder.orderBy("clientUpdatedAt", true);
            video = videoQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }

        return video;
    }


    /**
     * Returns the locked or unlocked video with the largest clientUpdatedAt, or null.
     */
    public static Video getMostRecentAvailableVideo(DatabaseHelper helper) {
        Video video = null;
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videoQueryBuilder.where().eq("contentState", ContentState.CURRENT_STATE_LOCKED.getValue())
                    .or().eq("contentState", ContentState.CURRENT_STATE_UNLOCKED.getValue());
            videoQueryBuilder.orderBy("clientUpdatedAt", false);
            video = videoQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return video;
    }

    /**
     * Returns the first row for the skuId, or null when there is none or the query fails.
     */
    public static Video getVideoForSku(DatabaseHelper helper, String skuId) {
        Video video = null;
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videoQueryBuilder.where().eq("skuId", skuId);
            video = videoQueryBuilder.queryForFirst();
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
        return video;
    }


    /**
     * Runs one query for each skuId on the shared builder; each where() call replaces the last
     * clause. The result follows input order, leaves out ids with no row and repeats duplicate
     * ids. An error throws away any rows already found and returns an empty list.
     */
    public static List<Video> getVideosForSkus(DatabaseHelper helper, List<String> skuIds) {
        List<Video> videos = null;
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videos = new ArrayList<>();
            for (String skuId : skuIds) {
                videoQueryBuilder.where().eq("skuId", skuId);
                Video video = videoQueryBuilder.queryForFirst();
                if (video != null) {
                    videos.add(video);
                }
            }

        } catch (SQLException e) {
            LOG.error(e.getMessage());
            videos = new ArrayList<>();
        }
        return videos;
    }

    /**
     * Stores the playback position on the first row with the skuId. A missing row is only logged.
     */
    public static void updateLastSeekTime(DatabaseHelper helper, String skuId, int lastSeekTime) {
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videoQueryBuilder.where().eq("skuId", skuId);
            Video video = videoQueryBuilder.queryForFirst();
            if (video == null) {
                LOG.info("video null..should not happen");
            } else {
                video.setLastSeekTime(lastSeekTime);
                // update writes the whole row, so any other field changed in another place between
                // the read and this write is overwritten with the values just read.
                videoDao.update(video);
            }
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
    }


    /**
     * Works the same way as updateLastSeekTime, but sets the description on the first matching
     * row.
     */
    public static void updateVideoDescription(DatabaseHelper helper, String skuId, String description) {
        RuntimeExceptionDao<Video, Integer> videoDao = helper.getVideoRuntimeDao();
        QueryBuilder<Video, Integer> videoQueryBuilder = videoDao.queryBuilder();
        try {
            videoQueryBuilder.where().eq("skuId", skuId);
            Video video = videoQueryBuilder.queryForFirst();
            if (video == null) {
                LOG.info("video null..should not happen");
            } else {
                video.setDescription(description);
                videoDao.update(video);
            }
        } catch (SQLException e) {
            LOG.error(e.getMessage());
        }
    }

    /**
     * createOrUpdate on each personality, keyed by its id, so calling it again with the same
     * objects updates them instead of adding copies.
     */
    public static void savePersonalities(Context ctx, List<Personality> personalities) {
        RuntimeExceptionDao<Personality, Integer> personalityDao = OpenHelperManager.getHelper(ctx, DatabaseHelper.class).getPersonalityRuntimeDao();
        for (Personality personality : personalities) {
            personalityDao.createOrUpdate(personality);
        }
    }


    /**
     * Runs one query for each id and keeps the first match, in input order. Ids with no row are
     * skipped. An error returns an empty list, even if some matches were already found.
     */
    public static List<Personality> getPersonalitiesByIds(DatabaseHelper helper, List<String> personIds) {
        List<Personality> personalities = null;
        RuntimeExceptionDao<Personality, Integer> personalDao = helper.getPersonalityRuntimeDao();
        QueryBuilder<Personality, Integer> personalitiesQb = personalDao.queryBuilder();
        try {
            personalities = new ArrayList<>();
            for (String id : personIds) {
                List<Personality> result = personalitiesQb.where().eq("personId", id).query();
                if (result != null && result.size() > 0) {
                    Personality personality = result.get(0);
                    personalities.add(personality);
                }
            }

        } catch (SQLException e) {
            LOG.error(e.getMessage());
            personalities = new ArrayList<>();
        }

        return personalities;
    }
}
