package com.dorvenia.sadakplay.persistence.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.notification.Notification;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.model.Faq;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ORMLite helper that owns the database file named by DB_NAME at schema version DB_VERSION.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final Logger LOG = LoggerFactory.getLogger(DatabaseHelper.class);

	private static final String DB_NAME = "sadakplay.db";
	/**
	 * Raising this value makes the next open run onUpgrade up to the new number, so each new value
	 * needs a matching case in upgradeToVersion. The highest case there is 27.
	 */
	private static final int DB_VERSION = 27;
	 /**
	  * Cached Notification DAO, null until getNotificationRuntimeDao first fills it.
	  */
	 private RuntimeExceptionDao<Notification, Integer>
	 notificationRuntimeDao;

	/**
	 * Store-data DAO caches, null until requested and set back to null by close.
	 */
	private Dao<SadakPlayStoreData, Integer> sadakPlayStoreDataDao = null;
	private RuntimeExceptionDao<SadakPlayStoreData, Integer> sadakPlayStoreDataRuntimeDao = null;

	/**
	 * Video DAO caches: getVideoRuntimeDao fills videoRuntimeDao, and close resets both fields.
	 */
	private Dao<Video, Integer> videoDao = null;
	private RuntimeExceptionDao<Video, Integer> videoRuntimeDao = null;

	private Dao<Object, Integer> objectDao = null;
	private RuntimeExceptionDao<Object, Integer> objectRuntimeDao = null;

	/**
	 * Cached HomeList DAO, filled on the first call to getHomeListRuntimeDao.
	 */
	private Dao<HomeList, Integer> homeListDao = null;
	private RuntimeExceptionDao<HomeList, Integer> homeListRuntimeDao = null;
	private RuntimeExceptionDao<Faq, Integer> modelRuntimeDao = null;
	// Personality class
	private RuntimeExceptionDao<Personality, Integer> personalityRuntimeDao;

	public DatabaseHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Runs only when the database file is new, so the tables are created from the current
		// entity classes and none of the upgradeToVersion steps apply.
		try {

			Log.i(DatabaseHelper.class.getName(), "onCreate");
			TableUtils.createTable(connectionSource, Video.class);
			TableUtils.createTable(connectionSource, SadakPlayStoreData.class);
			TableUtils.createTable(connectionSource, Notification.class);
			TableUtils.createTable(connectionSource, HomeList.class);
			TableUtils.createTable(connectionSource, Personality.class);
		} catch (SQLException e) {
			Log.e(DatabaseHelper.class.getName(), "Can't create database", e);
			// Rethrowing makes opening the database fail instead of leaving it with some tables
			// missing.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		Log.i(DatabaseHelper.class.getName(), "onUpgrade");
		Log.i(DatabaseHelper.class.getName(), "old version " + oldVersion + " new Version " + newVersion);

		// Steps run in ascending order, one call per version. For example, going from 24 to 27
		// calls versions 25, 26 and 27. Because case 25 falls through into 26, the version 26
		// columns are checked twice, and the second check finds them and does nothing.
		for (int i = oldVersion + 1; i <= newVersion; i++) {
			upgradeToVersion(database, i);
		}

	}

	/**
	 * Versions without a case, such as 1, 3, 4 or any number above 27, reach default and change
	 * nothing.
	 */
	private void upgradeToVersion(SQLiteDatabase database, int version) {
		switch (version) {
		case 2:
			// code to add column
			if (!columnExists(database, "video", "offerPrice")) {
				database.execSQL("ALTER TABLE video ADD COLUMN offerPrice TEXT");
			}

			if (!columnExists(database, "video", "albumTitle")) {
				database.execSQL("ALTER TABLE video ADD COLUMN albumTitle TEXT");
			}

			break;

		case 5:

			if (!columnExists(database, "video", "isActive")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isActive BOOLEAN");
			}
			break;
		case 6:

			if (!columnExists(database, "video", "isFavorite")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isFavorite BOOLEAN");
			}
			if (!columnExists(database, "video", "isDownloaded")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isDownloaded BOOLEAN");
			}
			if (!columnExists(database, "video", "clientUpdatedAt")) {
				database.execSQL("ALTER TABLE video ADD COLUMN clientUpdatedAt INTEGER");
			}
			break;
		case 7:
			if (!columnExists(database, "video", "isAutoDownload")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isAutoDownload BOOLEAN");
			}
			break;

		case 8:
			try {
				// A failure here is only printed and not rethrown, so the upgrade goes on with the
				// following statements and versions.
				TableUtils.createTable(connectionSource, SadakPlayStoreData.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// falls through to add the isUniversal column as well

		case 9:
			if (!columnExists(database, "video", "isUniversal")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isUniversal BOOLEAN DEFAULT 1");

			}
			break;

		case 10:
			try {
				// As in version 8, a failed table creation is printed and the remaining steps
				// still run.
				TableUtils.createTable(connectionSource, Notification.class);
			} catch (SQLException e) {

				e.printStackTrace();
			}
			if (!columnExists(database, "video", "isUniversal")) {
				database.execSQL("ALTER TABLE video ADD COLUMN privilege INTEGER DEFAULT 99");

			}
			break;

		case 11:
			if (!columnExists(database, "video", "size")) {
				database.execSQL("ALTER TABLE video ADD COLUMN size INTEGER DEFAULT 0");
			}
			break;

		case 12:
			if (!columnExists(database, "video", "previewSize")) {
				database.execSQL("ALTER TABLE video ADD COLUMN previewSize INTEGER DEFAULT 0");
			}
			if (!columnExists(database, "video", "maturity")) {
				database.execSQL("ALTER TABLE video ADD COLUMN maturity TEXT");
			}
			if (!columnExists(database, "video", "played")) {
				database.execSQL("ALTER TABLE video ADD COLUMN played INTEGER DEFAULT 0");
			}
			break;
		case 13: {
			// Repeats the version 12 columns. On a database that already went through step 12,
			// every check finds its column and no SQL runs.
			if (!columnExists(database, "video", "previewSize")) {
				database.execSQL("ALTER TABLE video ADD COLUMN previewSize INTEGER DEFAULT 0");
			}
			if (!columnExists(database, "video", "maturity")) {
				database.execSQL("ALTER TABLE video ADD COLUMN maturity TEXT");
			}
			if (!columnExists(database, "video", "played")) {
				database.execSQL("ALTER TABLE video ADD COLUMN played INTEGER DEFAULT 0");
			}

			break;
		}

		case 14:
			// This step changes the store-data table, not the video table.
			if (!columnExists(database, "sadakPlayStoreData", "totalContents")) {
				database.execSQL("ALTER TABLE sadakPlayStoreData ADD COLUMN totalContents TEXT");
			}
			break;

		case 15:
			if (!columnExists(database, "video", "downloadBonus")) {
				database.execSQL("ALTER TABLE video ADD COLUMN downloadBonus INTEGER DEFAULT 0");
			}
			if (!columnExists(database, "video", "contentState")) {
				database.execSQL("ALTER TABLE video ADD COLUMN contentState INTEGER DEFAULT 0");
			}
			// The error is logged and swallowed, so the shareBonus and glidePosterPath columns
			// below are still added.
			try {
				TableUtils.createTable(connectionSource, HomeList.class);
			} catch (SQLException e) {
				LOG.error(" error in sqlite table update: ", e);

			}

			if (!columnExists(database, "video", "shareBonus")) {
				database.execSQL("ALTER TABLE video ADD COLUMN shareBonus INTEGER DEFAULT 0");
			}
			if (!columnExists(database, "video", "glidePosterPath")) {
				database.execSQL("ALTER TABLE video ADD COLUMN glidePosterPath TEXT");
			}

			break;

		case 16:
			if (!columnExists(database, "video", "sticker")) {
				database.execSQL("ALTER TABLE video ADD COLUMN sticker TEXT");
			}
			break;

		case 17:
			if (!columnExists(database, "video", "downloadedSize")) {
				database.execSQL("ALTER TABLE video ADD COLUMN downloadedSize BLOB");
			}
			break;
		case 18:
			if (!columnExists(database, "video", "comingSoon")) {
				database.execSQL("ALTER TABLE video ADD COLUMN comingSoon BOOLEAN");
			}
			break;
		case 19:
			if (!columnExists(database, "video", "timeTaken")) {
				database.execSQL("ALTER TABLE video ADD COLUMN timeTaken INTEGER DEFAULT 0");
			}
			break;
		case 20:
			if (!columnExists(database, "video", "sampleSize")) {
				database.execSQL("ALTER TABLE video ADD COLUMN sampleSize REAL DEFAULT 0");
			}
			if (!columnExists(database, "video", "fullSize")) {
				database.execSQL("ALTER TABLE video ADD COLUMN fullSize REAL DEFAULT 0");
			}
			break;

		case 21: {
			// Check if notifications table exists, if yes then add new skuId
			// field
			if (tableExists(database, "Notification", false)) {
				// openDb is false, so tableExists queries the handle that was passed to onUpgrade
				// and does not close or reopen it during the upgrade.
				Log.i(DatabaseHelper.class.getName(), "----table exist");
				if (!columnExists(database, "Notification", "skuId")) {
					database.execSQL("ALTER TABLE Notification ADD COLUMN skuId TEXT");
				}
			} else {
				Log.i(DatabaseHelper.class.getName(), "Table does not exist");
				// If table not available, we have to create table
				try {
					// createTableIfNotExists does not fail when the table is already present, so
					// this branch is safe to reach more than once.
					TableUtils.createTableIfNotExists(connectionSource, Notification.class);

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			break;
		}

		case 22:
			if (!columnExists(database, "video", "youtubeCode")) {
				database.execSQL("ALTER TABLE video ADD COLUMN youtubeCode TEXT");
			}
			if (!columnExists(database, "video", "youtubeUrl")) {
				database.execSQL("ALTER TABLE video ADD COLUMN youtubeUrl TEXT");
			}
			if (!columnExists(database, "video", "ownerId")) {
				database.execSQL("ALTER TABLE video ADD COLUMN ownerId TEXT");
			}
			if (!columnExists(database, "video", "size360p")) {
				database.execSQL("ALTER TABLE video ADD COLUMN size360p INTEGER DEFAULT 0");
			}
			if (!columnExists(database, "HomeList", "language")) {
				database.execSQL("ALTER TABLE HomeList ADD COLUMN language TEXT");
			}
			break;

		case 23:
			if (!columnExists(database, "video", "hotstarCode")) {
				database.execSQL("ALTER TABLE video ADD COLUMN hotstarCode TEXT");
			}
			if (!columnExists(database, "video", "hotstarPaid")) {
				database.execSQL("ALTER TABLE video ADD COLUMN hotstarPaid BOOLEAN");
			}
			if (!columnExists(database, "video", "youtubePaid")) {
				database.execSQL("ALTER TABLE video ADD COLUMN youtubePaid BOOLEAN");
			}
			if (!columnExists(database, "video", "isStreamable")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isStreamable BOOLEAN");
			}
			if (!columnExists(database, "video", "isDownloadable")) {
				database.execSQL("ALTER TABLE video ADD COLUMN isDownloadable BOOLEAN");
			}
			if (!columnExists(database, "video", "hasTile")) {
				database.execSQL("ALTER TABLE video ADD COLUMN hasTile BOOLEAN");
			}
			break;
		case 24:
			if (!columnExists(database, "video", "lastSeekTime")) {
				database.execSQL("ALTER TABLE video ADD COLUMN lastSeekTime INTEGER DEFAULT 0");
			}
			if (!columnExists(database, "video", "parentSku")) {
				database.execSQL("ALTER TABLE video ADD COLUMN parentSku TEXT");
			}
			if (!columnExists(database, "video", "childSkus")) {
				database.execSQL("ALTER TABLE video ADD COLUMN childSkus TEXT");
			}
			if (!columnExists(database, "video", "childType")) {
				database.execSQL("ALTER TABLE video ADD COLUMN childType TEXT");
			}

			if (!columnExists(database, "video", "singers")) {
				database.execSQL("ALTER TABLE video ADD COLUMN singers TEXT");
			}
			break;
		case 25:
			if (!columnExists(database, "video", "relatedSkus")) {
				database.execSQL("ALTER TABLE video ADD COLUMN relatedSkus TEXT");
			}
			if (!columnExists(database, "video", "hooqCode")) {
				// These columns all depend on a single check of the first one, so they are added
				// together or not at all.
				database.execSQL("ALTER TABLE video ADD COLUMN hooqCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN hungamaCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN vootCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN erosnowCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN viuCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN netflixCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN amazonCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN jiocinemaCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN ozeeCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN nexgtvCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN dailymotionCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN vimeo TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN yuppflix TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN boxtvCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN airtelmoviesCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN vodafoneplayCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN tubitvCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN zeecinemaCode TEXT");
				database.execSQL("ALTER TABLE video ADD COLUMN spuulCode TEXT");
			}
			if (!columnExists(database, "video", "artistsIds")) {
				database.execSQL("ALTER TABLE video ADD COLUMN artistsIds TEXT");
			}
			if (!columnExists(database, "video", "singerIds")) {
				database.execSQL("ALTER TABLE video ADD COLUMN singerIds TEXT");
			}
			if (!columnExists(database, "video", "directorIds")) {
				database.execSQL("ALTER TABLE video ADD COLUMN directorIds TEXT");
			}
			if (!columnExists(database, "video", "musicIds")) {
				database.execSQL("ALTER TABLE video ADD COLUMN musicIds TEXT");
			}
			if (!columnExists(database, "video", "quality")) {
				database.execSQL("ALTER TABLE video ADD COLUMN quality TEXT");
			}

			if (!columnExists(database, "HomeList", "type")) {
				database.execSQL("ALTER TABLE HomeList ADD COLUMN type TEXT");
			}

			if (!columnExists(database, "HomeList", "totalSkuCount")) {
				database.execSQL("ALTER TABLE HomeList ADD COLUMN totalSkuCount INTEGER DEFAULT 0");
			}

			// Personality class
			try {
				// The IfNotExists form means an existing Personality table raises no error. Any
				// other failure is logged and printed, and the upgrade continues into case 26.
				TableUtils.createTableIfNotExists(connectionSource, Personality.class);
			} catch (SQLException e) {
				LOG.error("Please Check : " + e);
				e.printStackTrace();

			}
			// falls through to the version 26 columns
		case 26:
			if (!columnExists(database, "video", "alternate")) {
				database.execSQL("ALTER TABLE video ADD COLUMN alternate TEXT");
			}

			if (!columnExists(database, "HomeList", "criteria")) {
				database.execSQL("ALTER TABLE HomeList ADD COLUMN criteria TEXT");
			}

			if (!columnExists(database, "video", "hasMore")) {
				database.execSQL("ALTER TABLE video ADD COLUMN hasMore BOOLEAN");
			}
			break;
		case 27:
			// Newest step. It matches DB_VERSION, so a fresh upgrade ends here.
			if (!columnExists(database, "video", "mostWatched")) {
				database.execSQL("ALTER TABLE video ADD COLUMN mostWatched TEXT");
			}
			if (!columnExists(database, "video", "sunnxtCode")) {
				database.execSQL("ALTER TABLE video ADD COLUMN sunnxtCode TEXT");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Returns whether the given table has a column with the given name.
	 */
	private boolean columnExists(SQLiteDatabase db, String tableName, String columnToCheck) {
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
		boolean isColumnFound = false;
		if (cursor.moveToFirst()) {
			do {
				int index = cursor.getColumnIndex("name");
				if (index != -1) {
					// The match uses String.equals, so it is exact and case-sensitive. The loop
					// still scans the remaining rows after a hit.
					if (cursor.getString(index).equals(columnToCheck)) {
						isColumnFound = true;
					}
				}
			} while (cursor.moveToNext());
		}
		// The cursor is closed on both outcomes before the flag is returned.
		cursor.close();
		return isColumnFound;

	}

	public RuntimeExceptionDao<HomeList, Integer> getHomeListRuntimeDao() {
		// Created once on first use and then reused. RuntimeExceptionDao rethrows ORMLite's
		// SQLException as an unchecked exception, so callers need no try/catch.
		if (homeListRuntimeDao == null) {
			homeListRuntimeDao = getRuntimeExceptionDao(HomeList.class);
		}

		return homeListRuntimeDao;
	}

	public RuntimeExceptionDao<SadakPlayStoreData, Integer> getSadakPlayStoreDataRuntimeDao() {
		if (sadakPlayStoreDataRuntimeDao == null) {
			sadakPlayStoreDataRuntimeDao = getRuntimeExceptionDao(SadakPlayStoreData.class);
		}

		return sadakPlayStoreDataRuntimeDao;

	}

	public RuntimeExceptionDao<Video, Integer> getVideoRuntimeDao() {
		if (videoRuntimeDao == null) {
			videoRuntimeDao = getRuntimeExceptionDao(Video.class);
		}

		return videoRuntimeDao;

	}

	public RuntimeExceptionDao<Notification, Integer> getNotificationRuntimeDao() {
		if (notificationRuntimeDao == null) {
			notificationRuntimeDao = getRuntimeExceptionDao(Notification.class);
		}

		return notificationRuntimeDao;

	}
	// initializing personality
	public RuntimeExceptionDao<Personality, Integer> getPersonalityRuntimeDao() {
		if (personalityRuntimeDao == null) {
			personalityRuntimeDao = getRuntimeExceptionDao(Personality.class);
		}

		return personalityRuntimeDao;
	}


	@Override
	public void close() {
		// The helper is closed first, and then the cached DAOs are dropped so that their getters
		// build new ones on the next call.
		super.close();
		videoDao = null;
		videoRuntimeDao = null;
		sadakPlayStoreDataDao = null;
		sadakPlayStoreDataRuntimeDao = null;

	}

	private boolean tableExists(SQLiteDatabase db, String table, boolean openDb) {
		// When openDb is set, a missing or closed handle is replaced by getReadableDatabase. A
		// handle that is not read-only is closed and replaced the same way, so the query runs on a
		// readable handle.
		if (openDb) {
			if (db == null || !db.isOpen()) {
				db = getReadableDatabase();
			}

			if (!db.isReadOnly()) {
				db.close();
				db = getReadableDatabase();
			}
		}

		// sqlite_master has one row per schema object. DISTINCT tbl_name collapses a table and its
		// indexes into a single row. The '=' comparison is exact, and any matching row makes the
		// result true.
		Cursor cursor = db.rawQuery(
				"select DISTINCT tbl_name from sqlite_master where tbl_name = '" + table + "'", null);
		if (cursor != null) {

			if (cursor.getCount() > 0) {

				cursor.close();

				return true;
			}
			cursor.close();
		}
		// A null cursor or a query with no rows both count as the table being absent.
		return false;
	}

}
