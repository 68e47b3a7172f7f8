/*
 * Keeps the local video catalogue in step with Parse and with files on the device. Server items
 * are fetched in pages ordered by updatedAt, turned into Video objects and written to the
 * repository, and the last seen updatedAt is stored in preferences so the next fetch resumes after
 * it. A shared progress count and maximum drive an optional progress dialog. Separately, it can
 * seed the database from a bundled JSON asset and reconcile saved videos against files on disk,
 * reporting removed files through the injected ContentStorageHandler.
 */
package com.dorvenia.sadakplay.model.parse;

import android.app.ProgressDialog;
import android.content.Context;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.exception.CodedException;
import com.dorvenia.sadakplay.external.api.ClientRestHandler;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.persistence.database.DatabaseQueries;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// catalogue content offline handling done by this class
public class OfflineCatalogueHandler {

	Logger LOG = LoggerFactory.getLogger(OfflineCatalogueHandler.class);

	Context mContext;
	ParseErrorHandler parseErrorHandler;

	ClientRestHandler clientRestHandler;
	int skip = 0;
	/**
	 * Page size; a page of exactly this many items makes the fetch ask for another page.
	 */
	int querylimit = 500;
	int progressCount;
	int maxCount;
	/**
	 * -1 means no stored sync point, in which case the query has no updatedAt filter and starts
	 * from the oldest item.
	 */
	long lastupdatedTime;

	@Inject
	ContentStorageHandler contentStorageHandler;

	ContentRepository mContentManager;

	ProgressDialog progressDialog;

	public OfflineCatalogueHandler(Context pContext, ParseErrorHandler pParseErrorHandler,
			ClientRestHandler pClientRestHandler, ContentRepository pContentManager) {
		mContext = pContext;
		parseErrorHandler = pParseErrorHandler;
		clientRestHandler = pClientRestHandler;
		mContentManager = pContentManager;
	}

	public List<Video> getRecentContents() {
		return mContentManager.getUnplayedVideos();
	}

	public void setProgressDialog(ProgressDialog pProgressDialog) {
		progressDialog = pProgressDialog;
	}

	public void updateProgress() {
		LOG.info("progress: " + progressDialog);
		if (progressDialog != null) {
			// With no items counted yet the bar shows full: maxCount 2053 and progressCount 0 set
			// progress to 2053.
			progressDialog.setProgress(progressCount == 0 ? maxCount : progressCount);
		}
	}

	public void setProgressLimit() {
		LOG.info("progress: " + progressDialog);
		if (progressDialog != null) {
			progressDialog.setMax(maxCount);
		}
	}

	/**
	 * Online, a Parse failure goes to the error handler and the locally stored videos are still
	 * returned; offline, an empty local list becomes a CodedException instead of an empty result.
	 */
	public List<Video> checkForServerCall() throws CodedException {
		List<Video> videos = null;
		if (NetworkUtils.isConnectedToOtherNetwork(mContext)) {
			try {
				getContentItemCount();
				fetchContentsFromParse();
			} catch (ParseException pe) {
				LOG.warn("checkFor server call parse error, ", pe);
				parseErrorHandler.handleError(pe);
			}

			videos = mContentManager.getUnplayedVideos();
		} else {
			videos = mContentManager.getUnplayedVideos();
			if (videos == null || videos.size() <= 0) {
				throw new CodedException(10001, "Internet not available.");
			}
		}

		return videos;
	}

	public void getContentItemCount() {
		// A fixed maximum is used rather than a count from the server, so progress beyond it is
		// not scaled.
		maxCount = 2053;
		setProgressLimit();
	}

	/**
	 * Conversion and insert run on a new thread and the method returns at once; the lock covers
	 * only starting that thread.
	 */
	public synchronized void insertToDatabase(final List<ContentItem2> contentItems) {
		new Thread() {
			@Override
			public void run() {
				mContentManager.insertOrUpdateVideos(createVideoList(contentItems), false);
			}
		}.start();
	}

	public void fetchContentsFromParse() throws ParseException {
		lastupdatedTime = AppPreferences.getCatLastUpdatedTime(mContext);
		LOG.info("content lastupdated time: " + lastupdatedTime);

		ParseQuery<ContentItem2> query = ContentItem2.getQuery();

		query.setLimit(querylimit);

		query.orderByAscending("updatedAt");

		if (lastupdatedTime != -1) {
			query.whereGreaterThan("updatedAt", new Date(lastupdatedTime));
		}

		List<ContentItem2> contentItems = query.find();
		int itemSize = contentItems.size();

		// The stored timestamp advances only after this write, so if the write throws, the next
		// fetch starts again from the same point.
		mContentManager.insertOrUpdateVideos(createVideoList(contentItems), false);
		LOG.info("contentItems size, fetchcontentsParse: " + itemSize);

		if (itemSize > 0) {
			// Items are sorted ascending, so the last one holds the newest updatedAt and becomes
			// the lower bound of the next query.
			lastupdatedTime = contentItems.get(itemSize - 1).getUpdatedAt().getTime();
			AppPreferences.setCatLastUpdatedTime(mContext, lastupdatedTime);
		}

		progressCount = progressCount + itemSize;
		updateProgress();

		// A full page means more items may remain; e.g. 1,200 new items arrive as pages of 500,
		// 500 and 200, and the 200-item page ends the chain.
		if (contentItems.size() == querylimit) {
			redoQuery();
		}
	}

	public List<Video> createVideoList(final List<ContentItem2> contentItems) {
		List<Video> videos = new ArrayList<Video>();

		for (ContentItem2 cI : contentItems) {
			Video video = new Video();
			// Mapping goes through ParseUtil.setVideoObject, not this class's own setVideoObject.
			ParseUtil.setVideoObject(video, cI);
			videos.add(video);
		}
		return videos;
	}

	/**
	 * Repeats the fetch from the updated lastupdatedTime and calls itself again while pages come
	 * back full; with exactly 1,000 items the third query returns 0 and the chain stops.
	 */
	public void redoQuery() throws ParseException {
		ParseQuery<ContentItem2> query = ContentItem2.getQuery();

		query.setLimit(querylimit);

		query.orderByAscending("updatedAt");

		if (lastupdatedTime != -1) {
			query.whereGreaterThan("updatedAt", new Date(lastupdatedTime));
		}
		List<ContentItem2> contentItems = query.find();
		int itemSize = contentItems.size();

		// Unlike fetchContentsFromParse, progress is advanced before the page is written.
		progressCount = progressCount + itemSize;
		updateProgress();

		mContentManager.insertOrUpdateVideos(createVideoList(contentItems), false);
		LOG.info("contentItems size, redoquery: " + itemSize);

		if (itemSize > 0) {
			lastupdatedTime = contentItems.get(itemSize - 1).getUpdatedAt().getTime();
			AppPreferences.setCatLastUpdatedTime(mContext, lastupdatedTime);
		}

		if (contentItems.size() == querylimit) {
			redoQuery();
		}
	}

	public void setVideoObject(Video video, ContentItem2 cI) {
		video.setGenre(cI.getGenre());
		// Prices go through string concatenation and parseFloat, so a value whose text is not a
		// number throws NumberFormatException.
		video.setOfferPrice(Float.parseFloat(cI.getOfferPrice() + ""));
		video.setPrice(Float.parseFloat(cI.getPrice() + ""));
		video.setDownloadBonus(cI.getDownloadBonus());
		// Single string fields are wrapped into one-element arrays to fit the Video array setters.
		video.setArtists(new String[] { cI.getArtists() });
		video.setDirector(new String[] { cI.getDirector() });
		video.setDuration(cI.getDuration());
		video.setRated(cI.getRated());
		video.setMusic(new String[] { cI.getMusic() });
		video.setResolution(cI.getResolution());
		video.setDescription(cI.getDescription());
		video.setCategory(cI.getCategory());
		video.setHdSize(cI.getSize());
		video.setLanguage(cI.getLanguage());
		video.setImdb(cI.getImdb());
		video.setAlbumTitle(cI.getAlbumTitle());
		video.setLocaleTitle(cI.getLocaleTitle());
		video.setPopularity(cI.getPopularity());
		video.setTitle(cI.getTitle());
		video.setAlbumTitle(cI.getAlbumTitle());
		video.setType(cI.getType());
		video.setTags(new String[] { cI.getTags() });
		video.setYear(cI.getYear());
		video.setSize(cI.getSize());
		video.setSize360p(cI.getSize360p());
		video.setPreviewSize(cI.getPreviewSize());
		if (cI.getUpdatedAt() != null) {
			video.setClientUpdatedAt(cI.getUpdatedAt().getTime());
		}
		video.setSkuId(cI.getSkuId());
		// The SD size comes from content paths the video already had, since this method does not
		// set them.
		video.setSdSize((int) ParseUtil.getFileSize(video.getContentPaths()));
		video.setActive(cI.isActive());
		video.setUniversal(cI.isUniversal());
		video.setAutoDownload(cI.isAutoDownload());
		video.setMaturity(cI.getMaturity());
		video.setMostWatched(cI.getMostWatched());
	}

	public List<Video> setUpLocalLibrary(Context context) throws IOException {
		InputStream is = context.getAssets().open("data/ContentItem.json");
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		String json = new String(buffer, "UTF-8");

		Gson gson = new GsonBuilder().create();

		Video[] videoArr = gson.fromJson(json, Video[].class);
		// Arrays.asList returns a fixed-size list backed by the parsed array, so callers cannot
		// add or remove entries.
		List<Video> contentItemList = Arrays.asList(videoArr);

		LOG.info("Contentitem size in file: " + contentItemList.size());

		DatabaseQueries.insertVideos(contentItemList, mContentManager.getDatabaseHelper());

		return contentItemList;
	}

	public List<Video> doLocalContentRefresh(boolean checkSkuStatus) {
		LOG.info("LOCALDB calling local contentrefresh....");
		List<Video> vList = mContentManager.getSavedVideos();
		LOG.info("LOCALDB contents available list: " + vList.size());
		for (Video v : vList) {
			String posterPath = v.getPosterPath();
			// A missing poster file is taken to mean the video's files are gone, so it is reset to
			// the library state with no paths and size 0, keeping only its favourite flag.
			if (!new File(posterPath).exists()) {
				String[] contentPaths = v.getContentPaths();
				v.setPosterPath(null);
				v.setContentPaths(null);
				v.setSdSize(0);
				v.setContentState(ContentState.CURRENT_STATE_LIBRARY.getValue());
				v.setFavorite(FavoriteManager.isFavorite(v.getSkuId()));

				mContentManager.saveVideo(v);
				if (checkSkuStatus) {
					String remfilePath = null;
					if (contentPaths != null && contentPaths.length > 0) {
						// The first content path identifies the removed file; the poster path is
						// the fallback when there are none.
						remfilePath = contentPaths[0];
					} else {
						remfilePath = posterPath;
					}
					contentStorageHandler.saveSkuStatus(v.getSkuId(), "detached", false,
							remfilePath);
				}
			}
		}

		// The disk scan runs only if a catalogue sync has happened before or a network is
		// available.
		if (AppPreferences.getCatLastUpdatedTime(mContext) != -1 || NetworkUtils.isConnectedToOtherNetwork(mContext)) {
			LOG.info("LOCALDB, catalogue contents found.");
			long start = System.currentTimeMillis();
			// seenSkuIds is cleared before scanning so the scan starts with no SKUs marked as
			// seen.
			mContentManager.seenSkuIds.clear();
			List<Video> scanList = mContentManager.scanStorageContents();
			long timeTaken = System.currentTimeMillis() - start;
			LOG.info("LOCALDB total available contents in disk: " + scanList.size() + " TimeTaken: " + timeTaken);

			for (Video v : scanList) {
				mContentManager.updateVideo(v);
			}

			AppPreferences.setStorageRefreshOn(mContext, false);
		}

		// Saved videos are read again so the result includes the resets and the updates from the
		// disk scan.
		vList = mContentManager.getSavedVideos();
		LOG.info("LOCALDB after inserting disk contents in db : " + vList.size());
		return vList;
	}
}
