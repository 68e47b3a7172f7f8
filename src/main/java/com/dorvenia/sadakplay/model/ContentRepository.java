/*
 * Serves content to the app by combining the local database with folders on device storage. A
 * storage scan walks each root's Android/data/<package>/files/SadakPlay tree, builds one Video per
 * folder that has a poster and playable files, and uses seenSkuIds to drop repeated SKUs.
 * getContents joins the pieces: it queries the database, falls back to a scan, syncs the results,
 * fetches metadata through ParseUtil, saves it and queries again. Most other methods hand off to
 * DatabaseQueries through getDatabaseHelper, which reopens the ORMLite helper whenever it is null
 * or closed. A static block picks the storage path once, when the class loads.
 */
package com.dorvenia.sadakplay.model;

import android.content.Context;
import android.os.Build;

import com.dorvenia.sadakplay.StorageConfig;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.data.content.HomeList;
import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.StoreProfile;
import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.persistence.database.DatabaseHelper;
import com.dorvenia.sadakplay.persistence.database.DatabaseQueries;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ContentRepository {

	/**
	 * Cached ORMLite helper. getDatabaseHelper replaces it when it is null or closed, and
	 * releaseDatabaseHelper sets it back to null.
	 */
	public DatabaseHelper databaseHelper;
	Context context;
	/**
	 * SKU ids seen during the current scan. addIfNew appends to it, and scans and getContents
	 * clear it, so a SKU counts as a duplicate only within one pass.
	 */
	public List<String> seenSkuIds = new ArrayList<String>();
	private static final Logger LOG = LoggerFactory
			.getLogger(ContentRepository.class.getSimpleName());
	int index = 0;
	String lastStoragePath = null;
	/**
	 * Raw comparator that puts favorites before non-favorites and leaves every other pair tied.
	 */
	public static Comparator FAVORITE_FIRST = new FavoriteFirstComparator();
	/**
	 * Used by groupByType to sort the newest year first.
	 */
	private static Comparator YEAR_DESC = new YearDescComparator();
	String[] storagePathHolder = new String[1];
	DownloadManager mDownloadManager;
	Video currentVideo = new Video();

	static {
		// Runs once, at class load, so StorageConfig points at an existing root before any
		// instance is built.
		initContentPath();
	}

	/**
	 * Opens the database helper at once, so the context must already be usable when the object is
	 * built.
	 */
	public ContentRepository(Context context, DownloadManager downloadManager) {
		super();
		this.context = context;
		this.mDownloadManager = downloadManager;
		this.databaseHelper = getDatabaseHelper();
		LOG.info("database helper intialized " + databaseHelper);
	}

	/**
	 * Reorders tabs by AppConfig.contentTypesCsv and removes the matched names from the argument
	 * list. Example: with CSV "Movies,Music" and tabs [Free, Music, Drama, Movies], the result is
	 * [Movies, Music, Drama, Free]. CSV entries come first in CSV order, unmatched tabs follow in
	 * their own order, and "Free" goes last unless the CSV places it. A list of zero or one tab is
	 * copied back unchanged.
	 */
	public static List<String> orderTabs(ArrayList<String> unorderedTabs) {
		if (unorderedTabs.size() <= 1) {
			return new ArrayList<>(unorderedTabs);
		}
		LOG.info("Set taborder:  " + AppConfig.contentTypesCsv);
		// Entries are compared exactly, with no trimming, so spaces around commas stop a tab from
		// matching.
		String[] tabOrder = AppConfig.contentTypesCsv.split("\\,");

		List<String> orderedTabs = new ArrayList<String>();
		for (String order : tabOrder) {
			if (unorderedTabs.contains(order)) {
				orderedTabs.add(order);
				unorderedTabs.remove(order);
			}
		}
		boolean contentSpec = false;
		// "Free" is taken out here and appended after the leftovers, so it ends up last.
		if (unorderedTabs.contains("Free")) {
			contentSpec = true;
			unorderedTabs.remove("Free");
		}
		if (unorderedTabs.size() > 0) {
			orderedTabs.addAll(unorderedTabs);
		}
		if (contentSpec) {
			orderedTabs.add("Free");
		}

		return orderedTabs;
	}

	/**
	 * Prefers storagePath, then mountPath, if either exists on disk. If neither exists,
	 * StorageConfig is left as it was.
	 */
	public static void initContentPath() {
		File admin = new File(StorageConfig.storagePath);
		File action = new File(StorageConfig.mountPath);
		if (admin.exists()) {
			StorageConfig.setStoragePath(StorageConfig.storagePath);
		} else if (action.exists()) {
			StorageConfig.setStoragePath(StorageConfig.mountPath);
		} else {
			System.out.println("Storage contentPath not found.");
		}
	}

	/**
	 * Same choice as initContentPath, but it also returns the chosen path, or null when neither
	 * folder exists.
	 */
	private static String resolveContentPath() {
		File admin = new File(StorageConfig.storagePath);
		File action = new File(StorageConfig.mountPath);
		String path = null;
		if (admin.exists()) {
			path = StorageConfig.storagePath;
			StorageConfig.setStoragePath(path);
		} else if (action.exists()) {
			path = StorageConfig.mountPath;
			StorageConfig.setStoragePath(path);
		} else {
			System.out.println("Storage contentPath not found.");
		}
		return path;
	}

	/**
	 * Sorts the caller's list in place with YEAR_DESC, so each type's list keeps newest-first
	 * order. Null or empty input gives an empty map.
	 */
	public static HashMap<String, List<Video>> groupByType(
			List<Video> allStorages) {
		HashMap<String, List<Video>> typed = new HashMap<String, List<Video>>();
		if (allStorages == null || allStorages.size() == 0) {
			return typed;
		}
		Collections.sort(allStorages, YEAR_DESC);
		for (Video video : allStorages) {
			String key = video.getType();
			if (typed.containsKey(key)) {
				typed.get(key).add(video);
			} else {
				List<Video> value = new ArrayList<Video>();
				value.add(video);
				typed.put(key, value);
			}
		}
		return typed;

	}

	/**
	 * Clears seenSkuIds and then scans a single root. The root is the resolved path or, failing
	 * that, StorageConfig.storagePath. The directories scanned under it are the root's children,
	 * the internal storage directory on API 23+, and the second Android path found when at least
	 * two are found.
	 */
	public List<Video> scanStorageContents() {

		if (seenSkuIds != null) {
			seenSkuIds.clear();
		}
		List<Video> allContents = new ArrayList<Video>();
		String[] storagePaths = new String[] { StorageConfig.storagePath };
		String path = resolveContentPath();
		if (path != null) {
			storagePaths[0] = path;
		}

		LOG.info("Storage paths: " + storagePaths[0]);
		for (String sPath : storagePaths) {
			final File baseDirFile = new File(sPath);
			if (!baseDirFile.exists()) {
				continue;
			}
			// listFiles returns null for an unreadable folder, and the null check turns that into
			// an empty list.
			File[] files = baseDirFile.listFiles();

			List<File> fileList = new ArrayList<File>();
			if (files != null) {
				Collections.addAll(fileList, files);
			}
			if (Build.VERSION.SDK_INT >= 23) {
				fileList.add(StorageUtils2.getInternalStorageDir());
			}
			StorageUtils2.collectAndroidDirs(baseDirFile);
			// At least two paths are required because only index 1 is used.
			if (StorageUtils2.foundAndroidPaths != null
					&& StorageUtils2.foundAndroidPaths.size() > 1) {
				LOG.info("android found path: "
						+ StorageUtils2.foundAndroidPaths.get(0)
						+ " "
						+ ((StorageUtils2.foundAndroidPaths.size() > 1) ? StorageUtils2.foundAndroidPaths
								.get(1) : ""));
				File androidDir = new File(
						StorageUtils2.foundAndroidPaths.get(1));
				fileList.add(androidDir);
			}
			for (File childDir : fileList) {

				if (childDir.isDirectory()) {
					String filePath = childDir.getAbsolutePath();
					// On API 23+ every directory is scanned. Below that, paths containing
					// "emulated" are skipped.
					if (AppHelper.isSdkAtLeast23()) {
						scanPath(filePath, allContents);
					} else if (!filePath.contains("emulated")) {
						scanPath(filePath, allContents);
					}
				}
			}

		}
		LOG.info("AllStoragesize in Storage scan: " + allContents.size());

		return allContents;
	}

	/**
	 * Looks only under the app-specific folder. For example, root "/storage/sdcard1" becomes
	 * "/storage/sdcard1/Android/data/<package>/files/SadakPlay".
	 */
	private void scanPath(String path, List<Video> contentItems) {
		String paths[] = { "/Android/data/" + context.getPackageName()
				+ "/files/SadakPlay" };

		for (String fPath : paths) {
			LOG.info("Finding contents in " + path);
			final File outerDir = new File(path + fPath);
			if (outerDir.exists()) {
				scanDirectory(outerDir, contentItems);
			}
		}

	}

	/**
	 * Walks the tree recursively. It recurses into each child until it meets a plain file in a
	 * folder that hasContentFile accepts, and then builds one Video from that folder. The return
	 * after it stops the remaining siblings, so each folder yields at most one Video. A Video is
	 * added only if it has at least one content path and a non-empty poster. A Video with no
	 * content paths is reported to CrashReporter, while a missing poster is dropped silently.
	 */
	private void scanDirectory(File outerDir, List<Video> contentItems) {
		if (outerDir != null && outerDir.isDirectory()) {
			File[] catFiles = outerDir.listFiles();

			if (catFiles != null) {
				for (File skuId : catFiles) {

					if (skuId.isDirectory() || !hasContentFile(skuId.getParentFile())) {

						scanDirectory(skuId, contentItems);
					} else {
						Video video = createVideoFromDir(skuId.getParentFile());
						// A duplicate SKU ends the scan of this folder and adds nothing.
						if (addIfNew(video.getSkuId())) {
							return;
						}
						LOG.info(" VideoposterPath:  " + video.getPosterPath()
								+ " Contentpaths: "
								+ ((video.getContentPaths() != null) ? video
										.getContentPaths().length : 0));
						if (video.getContentPaths() != null
								&& video.getContentPaths().length >= 1) {

							if (!StringUtils.isNullOrEmpty(video
									.getPosterPath())) {

								LOG.info("added to allContents: "
										+ video.getPosterPath());

								contentItems.add(video);
							}
						} else {
							CrashReporter.reportLog(1,
									"error in content.", video.getSkuId(),
									context);
						}
						return;
					}
				}
			}
		}
	}

	/**
	 * True only when a download manager exists, is downloading, and its current video's SKU
	 * matches, ignoring case.
	 */
	public boolean isDownloading(String skuId) {

		if (mDownloadManager != null
				&& mDownloadManager.isDownloading()
				&& mDownloadManager.getMVideo().getSkuId()
						.equalsIgnoreCase(skuId)) {
			LOG.info("downloading the content: " + skuId);
			return true;
		}
		return false;
	}

	/**
	 * Returns true for a duplicate and false after recording a new SKU. The lookup is a linear
	 * search of the list.
	 */
	public boolean addIfNew(String skuId) {
		if (seenSkuIds.contains(skuId)) {
			LOG.info("duplicated: " + skuId);
			return true;
		} else {
			LOG.info("not duplicated: " + skuId);
			seenSkuIds.add(skuId);

		}
		return false;
	}

	// Only the first "fvi" file decides whether the directory holds content.
	public boolean hasContentFile(File skuId) {
		// A null listing, from a non-directory or a read error, or an empty folder, gives false.
		File[] details = skuId.listFiles();
		if (details != null && details.length > 0) {
			for (File child : details) {

				String extPart = child.getName();
				// Matches "fvi" anywhere in the name, not only as an extension. The file must be
				// longer than 32 bytes to count.
				if (extPart.contains("fvi") || extPart.contains("fvi")) {
					return child.length() > 32;
				}
			}
		}
		return false;

	}

	/**
	 * Sorts the folder's children into a poster path and content paths. A poster matches
	 * posterFileList, and when several match the last one listed wins. Content files match
	 * fileExtensionList by their extension. Hidden dot-files and manifest.json are ignored. The
	 * folder name becomes the SKU.
	 */
	public Video createVideoFromDir(File skuId) {
		LOG.info("File path: " + skuId.getAbsolutePath());
		String posterPath = null;
		File[] details = skuId.listFiles();
		List<String> contentPaths = new ArrayList<>();
		if (details != null) {
			for (File child : details) {
				// Names are lowercased before matching, so both config lists must hold lowercase
				// entries.
				String childName = child.getName().toLowerCase();
				if (childName.startsWith(".")) {
					continue;
				}
				if ("manifest.json".equalsIgnoreCase(childName)) {

					child.getPath();

				} else if (StorageConfig.posterFileList.contains(childName)) {
					posterPath = child.getPath();
				} else {
					// The extension is the text after the last dot. For example, "Clip.Part1.MP4"
					// gives "mp4". A name with no dot is never content.
					int idx = childName.lastIndexOf('.');
					if (idx > -1) {

						String extPart = childName.substring(idx + 1);
						if (StorageConfig.fileExtensionList.contains(extPart)) {
							contentPaths.add(child.getAbsolutePath());

						}
					}
				}
			}
		}
		Video video = new Video(context);
		String skuIdName = skuId.getName();
		// While this SKU is being downloaded, the Video is returned without the poster, paths or
		// SKU that this method would set.
		if (!isDownloading(skuIdName)) {

			video.setPosterPath(posterPath);
			video.setContentPaths(contentPaths.toArray(new String[contentPaths
					.size()]));
			video.setSkuId(skuIdName);
			video.setPlayed(-1);
		}

		return video;
	}

	/**
	 * Checks only the first home list. It passes when the database count for its first-item SKUs
	 * is positive and equals the array length. For example, 3 SKUs with a count of 3 pass, and 3
	 * SKUs with a count of 2 fail.
	 */
	public boolean isValidHomeList(List<HomeList> list) {

		if (list != null && list.size() != 0) {
			HomeList list2 = list.get(0);
			if (list2 != null) {
				
				int videosCount = (int) countBySkus(Arrays.asList(list2
						.getCategoryFirstItems()));
				if (videosCount > 0
						&& list2.getCategoryFirstItems().length == videosCount) {
					return true;
				}

			}

		}

		return false;
	}

	/**
	 * The first list of each type creates a HomeListGroup, and later lists of that type are
	 * appended to it. The "Personalities" key is then renamed to "PERSONALITY$Personalities".
	 */
	synchronized public Map<String, List<HomeList>> groupHomeListsByType(
			List<HomeList> lists) {
		Map<String, List<HomeList>> typed = new HashMap<>();
		for (HomeList homeList : lists) {
			if (typed.containsKey(homeList.getType())) {
				typed.get(homeList.getType()).add(homeList);
			} else {

				typed.put(homeList.getType(), new HomeListGroup(this, homeList));
			}
		}
		if (typed.containsKey("Personalities")) {
			typed.put("PERSONALITY$Personalities",
					typed.remove("Personalities"));
		}
		return typed;
	}

	/**
	 * Orders each list's videos by their position in the list's SKU array, using a TreeMap keyed
	 * by indexOf. Example: SKUs [b, a, c] with database rows a and c give keys 1 and 2, so the
	 * result is [a, c]. List names that end up with no videos are removed, and a repeated list
	 * name overwrites the earlier one.
	 */
	public Map<String, List<Video>> groupVideosByListName(List<HomeList> lists) {
		Map<String, List<Video>> typedVideos = new HashMap<>();

		if (lists != null && lists.size() != 0) {

			for (HomeList homeList : lists) {
				Map<Integer, Video> treeMap = new TreeMap<Integer, Video>();
				List<Video> videoList = getVideosBySkus(Arrays.asList(homeList
						.getCategoryFirstItems()));

				List<String> priority = Arrays.asList(homeList
						.getCategoryFirstItems());
				for (Video video : videoList) {
					treeMap.put(priority.indexOf(video.getSkuId()), video);
				}
				typedVideos.put(homeList.getListName(), new ArrayList<Video>(
						treeMap.values()));
				if (typedVideos.get(homeList.getListName()) != null
						&& typedVideos.get(homeList.getListName()).size() == 0) {
					typedVideos.remove(homeList.getListName());
				}
			}

		}
		return typedVideos;
	}

	public List<Video> getVideosBySkuIds(List<String> skuIds) {

		return getVideosBySkus(skuIds);
	}

	public HashMap<String, List<Video>> highlightedVideos(List<String> videoIds) {
		HashMap<String, List<Video>> highlighted = new HashMap<>();

		if (videoIds != null && videoIds.size() != 0) {

			for (String videoId : videoIds) {
				// Ids are trimmed for the lookup, but the key keeps the original id. Blank ids and
				// ids with no database row are left out.
				if (videoId != null && videoId.trim().length() > 0) {

					List<Video> videos = new ArrayList<>();
					Video video = getVideoBySku(videoId.trim());
					if (video != null) {
						videos.add(video);
						highlighted.put("Highlighted " + videoId, videos);
					}

					// The log line runs a second database lookup for each id.
					LOG.info("-----------highlighted video sku " + videos
							+ " " + getVideoBySku(videoId.trim()));
				}
			}
		}
		return highlighted;
	}

	/**
	 * Keeps names in the order of homeLists, with repeats included. Both arguments must be
	 * non-null because their sizes are logged first.
	 */
	public List<String> filterHomeListNames(List<HomeList> homeLists,
			List<String> filterList) {
		List<String> filterd = new ArrayList<>();
		LOG.info(" -- home list size " + homeLists.size() + " = "
				+ filterList.size());
		for (HomeList homeList : homeLists) {
			if (filterList.contains(homeList.getListName())) {
				filterd.add(homeList.getListName());
			} else {
				LOG.info(" --not contains " + homeList.getListName());
			}
		}

		return filterd;

	}

	/**
	 * For each type, clears the first video whose SKU matches: it resets the poster, paths, paid
	 * flag and favorite flag, sets the library state, and records the type. Every type in typeList
	 * must be a key of groupedVideos, or iterating the null list throws. The Video objects are
	 * changed in place.
	 */
	public List<String> resetVideo(Map<String, List<Video>> groupedVideos,
			List<String> typeList, String skuId) {
		List<String> rmList = new ArrayList<>();
		for (String type : typeList) {
			List<Video> tmp = groupedVideos.get(type);

			for (Video video : tmp) {
				if (video.getSkuId().equals(skuId)) {
					video.setPosterPath(null);
					video.setContentPaths(null);
					video.setPaid(false);
					video.setFavorite(false);
					video.setContentState(ContentState.CURRENT_STATE_LIBRARY
							.getValue());
					rmList.add(type);
					break;
				}
			}
		}
		return rmList;
	}

	/**
	 * Returns only the videos for which DatabaseQueries.syncVideo reports false. getContents sends
	 * just these to ParseUtil.
	 */
	public List<Video> filterNewVideos(List<Video> allstorages) {
		List<Video> videos = new ArrayList<Video>();
		for (Video contentItem : allstorages) {
			addIfUpdateFailed(contentItem, videos);
		}

		return videos;
	}

	/* *********************************** ContentInfo PART */

	public List<Video> getContents(boolean checkAutoList,
			List<String> groupTypes) {
		if (databaseHelper == null) {
			databaseHelper = getDatabaseHelper();
		}
		List<Video> videos = DatabaseQueries.getUnlockedVideosExcluding(
				getDatabaseHelper(), checkAutoList, groupTypes);
		if (videos == null) {
			videos = new ArrayList<Video>();
		}
		LOG.info("total size of db contents: " + videos.size());
		if (seenSkuIds != null) {
			seenSkuIds.clear();
		}
		// More than one stored row is enough. With zero or one row, the method goes on to the
		// storage scan.
		if (videos.size() > 1) {

			return videos;
		}
		// Without isConnectedToOtherNetwork, the database result is returned as it is, even when
		// empty.
		if (!NetworkUtils.isConnectedToOtherNetwork(context)) {
			LOG.info("contents not found...");
			return videos;
		}
		LOG.info("--- going for storage scan...");

		List<Video> allStorages = scanStorageContents();
		AppPreferences.setStorageRefreshOn(context, false);
		LOG.info("Contents fetched from storage scan: " + allStorages.size());
		if (allStorages.size() > 0) {
			List<Video> storages = filterNewVideos(allStorages);
			LOG.info("----- meta data contents " + storages.size());
			// Connectivity is checked again. If it is gone, the filtered videos are dropped and
			// only the database is read again.
			if (!NetworkUtils.isConnectedToOtherNetwork(context)) {
				LOG.info("internet not available...");
				videos = DatabaseQueries.getUnlockedVideosExcluding(
						getDatabaseHelper(), checkAutoList, groupTypes);
			}
			else {

				videos = ParseUtil.getContensMetaData(storages);
				LOG.info("Updated contents from parse: " + videos.size());
				if (videos.size() > 0) {
					saveVideos(videos);
				}
				// Cleared again so that the next scan starts with no SKUs seen.
				if (seenSkuIds != null) {
					seenSkuIds.clear();
				}
				videos = DatabaseQueries.getUnlockedVideosExcluding(
						getDatabaseHelper(), checkAutoList, groupTypes);
				LOG.info("-------- after final fetch " + videos.size());

			}
		} else {
			LOG.info("Zero contents found after scan: " + allStorages.size());
			// When the scan finds nothing, stored posters are cleared before the final query.
			DatabaseQueries.clearVideoPosters(getDatabaseHelper());

			// Fetch updated list from db.
			videos = DatabaseQueries.getUnlockedVideosExcluding(
					getDatabaseHelper(), checkAutoList, groupTypes);
		}

		return videos;
	}

	/**
	 * Unlike getContents, this skips the network checks and the sync filter. It sends the whole
	 * scan to ParseUtil and saves the result even when it is empty.
	 */
	public List<Video> scanAndFetchMetadata() {
		List<Video> allStorage = scanStorageContents();
		if (allStorage.size() == 0) {
			LOG.info("Zero contents found: " + allStorage.size());
			DatabaseQueries.clearVideoPosters(getDatabaseHelper());
		}
		LOG.info("Contents item size: " + allStorage.size());
		List<Video> updatedMeta = ParseUtil.getContensMetaData(allStorage);
		LOG.info("Updated contents from parse: " + updatedMeta.size());
		saveVideos(updatedMeta);
		return updatedMeta;
	}

	public void saveVideos(List<Video> videos) {
		// Always saves with override true. insertOrUpdateVideos lets the caller choose.
		DatabaseQueries.saveVideos(videos, getDatabaseHelper(), true, context);

	}

	public List<Video> getVideosByType(String media, boolean isPaid) {
		return DatabaseQueries.getVideosByFlag(getDatabaseHelper(), media,
				isPaid);
	}

	public List<String> getTypes() {
		return DatabaseQueries.getPostedSkuIds(getDatabaseHelper());
	}

	public List<Video> getVideosFrom(int mediaType) throws SQLException {
		return DatabaseQueries.getVideosByPrivilege(getDatabaseHelper(),
				mediaType);
	}

	public DatabaseHelper getDatabaseHelper() {

		// OpenHelperManager counts each getHelper call, and releaseDatabaseHelper gives back one
		// of them.
		if (databaseHelper == null || !databaseHelper.isOpen()) {
			databaseHelper = OpenHelperManager
					.getHelper(context, DatabaseHelper.class);
		}
		return databaseHelper;

	}

	/**
	 * Releases the helper once and sets the field to null, so the next database call opens it
	 * again.
	 */
	public void releaseDatabaseHelper() {
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	public Video findVideo(String contentId) {
		return DatabaseQueries.getVideoBySkuId(contentId, getDatabaseHelper());
	}

	public Video getLatestVideo() {
		// Delegates to getOldestUnpaidVideo.
		return DatabaseQueries.getOldestUnpaidVideo(getDatabaseHelper());
	}

	public Video getVideoWithContext(String contentId) {
		return DatabaseQueries.findVideoBySkuId(getDatabaseHelper(), context,
				contentId);
	}

	public void insertOrUpdateVideos(List<Video> items, boolean override) {
		LOG.info("calling DB inert or update....");
		DatabaseQueries.saveVideos(items, getDatabaseHelper(), override,
				context);

	}

	public void saveParsedData(List<StoreProfile> storeProfiles) {
		DatabaseQueries.saveStoreRecords(storeProfiles, getDatabaseHelper());
	}

	public void saveStores(SadakPlayStoreData[] storeProfiles) {
		DatabaseQueries.insertStoreData(storeProfiles, getDatabaseHelper());
	}

	public List<Video> getVideosById(String timeStamp) {
		// timeStamp must be a decimal long. A null or non-numeric value throws
		// NumberFormatException.
		return DatabaseQueries.getVideosUpdatedSince(context,
				getDatabaseHelper(), Long.parseLong(timeStamp));
	}

	public List<SadakPlayStoreData> getStores() {
		return DatabaseQueries.getRecentStoreData(getDatabaseHelper());
	}

	public List<Video> getSavedVideos() {
		return DatabaseQueries.getVideosWithPoster(getDatabaseHelper());
	}

	public void saveVideo(Video video) {
		DatabaseQueries.updateVideo(video, getDatabaseHelper());
	}

	public void updateVideo(Video video) {
		DatabaseQueries.syncVideo(video, getDatabaseHelper(), context);
	}

	private List<Video> getVideosBySkus(List<String> skuIds) {
		return DatabaseQueries.getVideosBySkuIds(getDatabaseHelper(), skuIds);
	}

	public long countBySkus(List<String> skuIds) {
		return DatabaseQueries
				.countVideosBySkuIds(getDatabaseHelper(), skuIds);
	}

	/**
	 * Any video whose sync returns false is appended to the caller's list.
	 */
	private void addIfUpdateFailed(Video video, List<Video> videoList) {
		LOG.info("Updating Content Info " + video.getSkuId());
		boolean result = DatabaseQueries.syncVideo(video, getDatabaseHelper(),
				context);
		LOG.info("Update result " + result);
		if (!result) {
			LOG.info("Adding to list " + video.getSkuId());
			videoList.add(video);
		}

	}

	public List<Video> getUnplayedVideos() {
		// Delegates to getVideosMissingPoster.
		return DatabaseQueries.getVideosMissingPoster(getDatabaseHelper());
	}

	List<String> getSkuIdsFrom(List<String> posteredSkus) {
		return DatabaseQueries.getAvailableSkuIds(getDatabaseHelper(),
				posteredSkus);
	}

	public List<Video> getVideoList() {
		return DatabaseQueries.getAutoDownloadVideos(getDatabaseHelper());
	}

	public List<SadakPlayStoreData> getRecentSadakStores() {
		return DatabaseQueries.getActiveStoreData(getDatabaseHelper());
	}

	public List<SadakPlayStoreData> getStoresFrom(String timeStamp) {
		// Same parsing rule as getVideosById.
		return DatabaseQueries.getStoreDataUpdatedSince(getDatabaseHelper(),
				Long.parseLong(timeStamp));
	}

	public void saveHistory(List<NameValuePair> keyValues, String sku)
			throws SQLException {
		DatabaseQueries.updateVideoFields(getDatabaseHelper(), keyValues, sku);
	}

	/* *********************************** Home List Info */

	public void saveHomeLists(List<HomeList> data) {
		DatabaseQueries.saveHomeLists(data, getDatabaseHelper());
	}

	public List<HomeList> getHomeLists() {
		return DatabaseQueries.getNonHighlightedLists(getDatabaseHelper());
	}

	public List<HomeList> getHomeListsInRange(long offset, long limit) {
		return DatabaseQueries.getHomeListsPage(offset, limit,
				getDatabaseHelper());
	}

	public List<HomeList> getHomeListsByName(String typeName, String listName) {
		// Delegates to getHomeListsExcludingType.
		return DatabaseQueries.getHomeListsExcludingType(typeName, listName,
				getDatabaseHelper());
	}

	public List<HomeList> getHomeListsByType(String typeName) {
		return DatabaseQueries.getHomeListsByType(typeName, getDatabaseHelper());
	}

	public HomeList getHomeList(String typeName) {
		return DatabaseQueries.getHighlightList(typeName, getDatabaseHelper());
	}

	public List<Video> getRecentVideos() {
		return DatabaseQueries.getQueuedOrPausedVideos(getDatabaseHelper());
	}

	/**
	 * For each storage root, archives ending in the partner code in the configured folders are
	 * extracted into the app's SadakPlay folder and then deleted. Example: "abc.<contentZipExtension>"
	 * becomes folder "abc".
	 */
	synchronized public void loadFromStorage() {
		LOG.info("Loading: from storage");
		List<String> sdcardDirs = StorageUtils2.getStoragePaths(context);
		if (sdcardDirs != null && sdcardDirs.size() > 0) {
			// Every archive is extracted into this one internal SadakPlay folder, whichever root
			// it came from.
			String defaultFilesDir = StorageUtils2.getInternalStorageDir() + StorageUtils2.getAppExternalPath(context) + "/SadakPlay/";

			for (String sdCardDir : sdcardDirs) {
				// Removes the app-specific suffix to get back to each storage root.
				sdCardDir = sdCardDir.replace(StorageUtils2.getAppExternalPath(context), "");
				LOG.info("Loading: storage-" + sdCardDir);
				for (String path : AppConfig.sdcardFileDirs) {
					LOG.info("Loading: path-" + path);
					File path2 = new File(sdCardDir + File.separator + path);
					LOG.info("Loading: file-" + path2.getAbsolutePath());
					if (!path2.exists()) {
						continue;
					}
					if (!path2.isDirectory()) {
						continue;
					}
					File[] files = path2.listFiles();
					if (files != null && files.length > 0) {
						for (File file : files) {
							LOG.info("Loading: going for-" + file.getAbsolutePath());
							if (file.getName().endsWith(
									AppConfig.contentZipExtension)) {
								// If a folder named after the archive, minus its extension,
								// already exists under a root's SadakPlay folder, the archive is
								// only deleted. For example, "abc.<ext>" is checked as "abc".
								if (!isUnzipped(file.getName().replace(
										"." + AppConfig.contentZipExtension, ""))) {
									try {
										LOG.info("Loading: unzipping "
												+ file.getAbsolutePath());
										new File(
												defaultFilesDir
														+ file.getName()
																.replace(
																		"."
																				+ AppConfig.contentZipExtension,
																		"")).mkdirs();
										// Unzips into the parent folder, so the entry paths inside
										// the archive decide where the files land.
										ZipExtractor.unzipFile(
												file.getAbsolutePath(),
												defaultFilesDir);
										// The archive is deleted only after extraction succeeds.
										file.delete();
										LOG.info("Loading: U Done!");
									} catch (IOException e) {
										e.printStackTrace();
										LOG.info("Loading: UnZip Failed "
												+ e.getMessage());
										// On failure the partly written folder is removed and the
										// archive stays, so the next call tries again.
										StorageUtils.deleteFolder(context, defaultFilesDir
												+ file.getName().replace(
														"." + AppConfig.contentZipExtension, ""));
									}

								} else {
									file.delete();
								}

							}
						}

					}
				}
			}
		}
		LOG.info("Loading: Done!");
	}

	/**
	 * Checks <root>/SadakPlay/<folderName> on every storage path.
	 */
	private boolean isUnzipped(String folderName) {
		List<String> sdcardDirs = StorageUtils2.getStoragePaths(context);
		if (sdcardDirs != null) {
			for (String sdCardDir : sdcardDirs) {
				if (new File(sdCardDir + File.separator + "SadakPlay"
						+ File.separator + folderName).exists()) {
					return true;
				}
			}
		}

		return false;
	}

	public List<Video> getVideosByCategory(String categoryName) {
		return DatabaseQueries.getPosteredVideosByType(getDatabaseHelper(),
				categoryName);
	}

	public boolean hasVideo(String groupType) {
		return DatabaseQueries.hasHomeLists(getDatabaseHelper(), groupType);
	}

	public long getCountOfSku(String type) {
		// A null type returns 0 without a query.
		return type == null ? 0 : DatabaseQueries.countHomeLists(type,
				getDatabaseHelper());
	}

	public long getVideoId(String tag) {
		// Passes tag to DatabaseQueries.deleteByLanguage and returns its result. A null tag
		// returns -1 without touching the database.
		return tag == null ? -1 : DatabaseQueries.deleteByLanguage(
				getDatabaseHelper(), tag);
	}

	public int getVideoCount() {
		// Returns the result of requeueDownloadingVideos.
		return DatabaseQueries.requeueDownloadingVideos(getDatabaseHelper());
	}

	public Map<String, List<Video>> getVideosByTypeInRange(long limit,
			long offset) {
		// Categories are paged by limit and offset, and each category's videos are then fetched
		// with 0, 0.
		List<String> groupTypes = DatabaseQueries.getDistinctCategories(limit,
				offset, getDatabaseHelper());
		Map<String, List<Video>> videoGroups = new HashMap<>();
		if (groupTypes != null && groupTypes.size() > 0) {
			for (String groupType : groupTypes) {
				// The log line runs the per-category query a second time.
				LOG.info("---- types "
						+ groupType
						+ " "
						+ DatabaseQueries.getUnlockedVideosByType(groupType,
								0, 0, getDatabaseHelper()).size());
				videoGroups.put(groupType, DatabaseQueries
						.getUnlockedVideosByType(groupType, 0, 0,
								getDatabaseHelper()));
			}
		}
		return videoGroups;
	}

	/**
	 * Tries <root>/<skuId>/<filename> on each storage path and returns the first path that exists,
	 * or null.
	 */
	public String findContentFile(String skuId, String filename) {
		List<String> sdcardDirs = StorageUtils2.getStoragePaths(context);
		if (sdcardDirs != null) {
			for (String sdCardDir : sdcardDirs) {
				File file = new File(sdCardDir + File.separator + skuId
						+ File.separator + filename);
				if (file.exists()) {
					return file.getAbsolutePath();
				}
			}
		}
		return null;
	}

	/**
	 * The first video of each type creates a VideoGroup, and later videos are appended in database
	 * order.
	 */
	public Map<String, List<Video>> groupVideosByType(List<String> skuids) {
		List<Video> videos = getVideosBySkuList(skuids);
		Map<String, List<Video>> typedVideos = new HashMap<>();

		if (videos != null && videos.size() != 0) {
			for (Video video : videos) {

				if (!typedVideos.containsKey(video.getType())) {
					typedVideos.put(video.getType(), new VideoGroup(this,
							video));
				} else {
					typedVideos.get(video.getType()).add(video);
				}
			}
		}
		return typedVideos;

	}

    public Video getFirstVideo(){
        return DatabaseQueries.getMostRecentAvailableVideo(getDatabaseHelper());
        
    }
	public Video getVideoBySku(String skuId) {
		// A null SKU returns null without a query.
		return skuId == null ? null : DatabaseQueries.getVideoForSku(
				getDatabaseHelper(), skuId);
	}

	public List<Video> getVideosBySkuList(List<String> skuIds) {
		return DatabaseQueries.getVideosForSkus(getDatabaseHelper(), skuIds);
	}

	public void updatePlayed(String skuId, int lastSeekSeconds) {
		DatabaseQueries.updateLastSeekTime(getDatabaseHelper(), skuId,
				lastSeekSeconds);
	}

	public void updateField(String columnName, String skuId) {
		DatabaseQueries.updateVideoDescription(getDatabaseHelper(),
				columnName, skuId);

	}

	public List<Personality> getPersonalities(List<String> personalityIds) {
		

		return DatabaseQueries.getPersonalitiesByIds(getDatabaseHelper(),
				personalityIds);
	}

	public void savePersonalities(List<Personality> personalities) {
		DatabaseQueries.savePersonalities(context, personalities);

	}

}
