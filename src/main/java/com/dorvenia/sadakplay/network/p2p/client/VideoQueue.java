/*
 * Single shared ordered queue of videos keyed by SKU id. A list holds the SKU order and a map
 * holds the Video for each SKU; addToTop, add, remove and reorderPriority change them under a
 * private mutex. currentIndex is a cursor into the list that peekCurrent reads, skip advances and
 * isEmpty rewinds. getInstance keeps the first instance created, so a predicate passed on a later
 * call is ignored. reorderPriority moves videos matching that first predicate, and then any in the
 * download-first set, to the front.
 */
package com.dorvenia.sadakplay.network.p2p.client;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class VideoQueue {

	private List<String> queuedSkuIds;

	private Map<String, Video> queuedVideosMap;

	private Object mutex;
	int currentIndex;
	private VideoPredicate filter;
	private static VideoQueue queue;
	boolean paused;
	/**
	 * SKUs to prioritise, set by setDownloadFirst; null means there are none.
	 */
	Map<String, Video> downloadFirstMap;

	private VideoQueue(VideoPredicate videopredicate) {
		queuedSkuIds = new ArrayList<String>();
		queuedVideosMap = new HashMap<String, Video>();
		mutex = new Object();
		currentIndex = 0;
		filter = videopredicate;
	}

	static VideoQueue getInstance(VideoPredicate videopredicate) {
		if (queue == null) {
			queue = new VideoQueue(videopredicate);
		}
		return queue;
	}

	public void setPaused(boolean flag) {
		paused = flag;
	}

	/**
	 * A SKU that is already queued is moved rather than duplicated, and the map keeps its existing
	 * Video object. The cursor is reset to the new head.
	 */
	public void addToTop(Video video) {
		synchronized (mutex)
		{
			DownloadManager.LOG.info("Adding to top " + video);
			if (!queuedVideosMap.containsKey(video.getSkuId()))
				queuedVideosMap.put(video.getSkuId(), video);
			else
				queuedSkuIds.remove(video.getSkuId());
            queuedSkuIds.add(0, video.getSkuId());
			currentIndex = 0;
			mutex.notifyAll();
		}
	}


    /**
     * Returns false and changes nothing for a SKU already present. A newly added video in the
     * library state is switched to queued, and a negative cursor is raised to 0.
     */
    public boolean add(Video video) {
		boolean flag1 = false;
		synchronized (mutex) {
			boolean flag = !queuedVideosMap.containsKey(video.getSkuId());
			if (flag) {
				queuedVideosMap.put(video.getSkuId(), video);
				queuedSkuIds.add(video.getSkuId());
				if (currentIndex < 0)
					currentIndex = 0;
				if (queuedVideosMap.get(video.getSkuId()).getContentState() == com.dorvenia.sadakplay.ui.customviews.ContentState.CURRENT_STATE_LIBRARY
						.getValue())
					queuedVideosMap.get(video.getSkuId()).setContentState(com.dorvenia.sadakplay.ui.customviews.ContentState.CURRENT_STATE_QUEUED.getValue());
				DownloadManager.LOG.info((new StringBuilder()).append("Add done for ").append(video.getSkuId()).toString());
				flag1 = true;
			} else {
				mutex.notifyAll();
			}
		}
		return flag1;
	}

    /**
     * Steps the cursor back when the removed entry sat before it, and wraps it to 0 if it now runs
     * past the end. Example: with [a,b,c] and the cursor at 2 on c, removing a gives [b,c] with
     * the cursor at 1, still on c. An unknown SKU is only dropped from the download-first set.
     */
    public boolean remove(String sku) {
		boolean flag1 = false;
		synchronized (mutex) {

			boolean flag = queuedVideosMap.containsKey(sku);
			if (flag) {
				if (queuedSkuIds.indexOf(sku) < currentIndex)
					currentIndex = currentIndex - 1;
				queuedVideosMap.remove(sku);
				queuedSkuIds.remove(sku);
				queuedSkuIds.remove(sku);
				if (currentIndex >= queuedSkuIds.size())
					currentIndex = 0;
				flag1 = true;
			} else {
				if (downloadFirstMap != null && downloadFirstMap.containsKey(sku))
					downloadFirstMap.remove(sku);
				mutex.notifyAll();
			}
		}
		return flag1;
	}

	public Video getVideo(String s) {
		return queuedVideosMap.containsKey(s) ? queuedVideosMap.get(s) : null;
	}

	public int size() {
		return queuedSkuIds.size();
	}

	/**
	 * Resets the cursor and returns whether the new head matches the filter. Example: with
	 * [a,b,c,d], a filter matching only c and a download-first set holding d, the first pass gives
	 * [c,a,b,d] and the second [d,c,a,b], so the result is false.
	 */
	public boolean reorderPriority() {
		synchronized (mutex) {
		moveToFront(filter);
		if (downloadFirstMap != null)
			moveToFront(new VideoPredicate() {
				@Override
				public boolean matches(Video video) {
					return downloadFirstMap.containsKey(video.getSkuId());
				}
			});
		currentIndex = 0;
		return queuedSkuIds.size() > 0
				&& filter.matches(queuedVideosMap.get(queuedSkuIds.get(0)));
		}
	}

	/**
	 * Stable partition: each matching SKU is removed at i and reinserted at j, the count of
	 * matches so far. Because j ≤ i, the element that lands at i+1 has not yet been examined, so
	 * the scan skips nothing and the matches keep their relative order.
	 */
	private void moveToFront(VideoPredicate videopredicate) {
		int i = 0;
		int j = 0;
		for (; i < queuedSkuIds.size(); i++) {
			String s = queuedSkuIds.get(i);
			if (videopredicate.matches(queuedVideosMap.get(s))) {
				queuedSkuIds.remove(i);
				List<String> list = queuedSkuIds;
				int k = j + 1;
				list.add(j, s);
				j = k;
			}
		}

	}

	/**
	 * Returns a new list in queue order that holds the same Video instances the queue holds.
	 */
	public List<Video> getItems() {
		List<Video> list = new ArrayList<Video>();
		String s;
		for (Iterator iterator = queuedSkuIds.iterator(); iterator.hasNext(); list
				.add(queuedVideosMap.get(s)))
			s = (String) iterator.next();

		return list;
	}

	/**
	 * Adds each video in order through add, so SKUs already queued are skipped.
	 */
	public void addAll(List<Video> list) {
		if (list != null && list.size() > 0) {
			Video video;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); add(video))
				video = (Video) iterator.next();

		}
	}

	// Once the index has run past the end, it is rewound and the queue reports empty
	public boolean isEmpty() {
		boolean empty = true;
		boolean flag = queuedSkuIds.size() == 0;
		if (currentIndex >= queuedSkuIds.size())
			currentIndex = 0;
		else
			empty = flag;
		return empty;
	}

	public boolean isNotEmpty() {
		return !isEmpty();
	}

	/**
	 * Returns null when isEmpty reports empty, which also rewinds a cursor that ran past the end;
	 * a call right after that returns the head.
	 */
	public Video peekCurrent() {
		return isEmpty() ? null : queuedVideosMap.get(queuedSkuIds
				.get(currentIndex));
	}

    /**
     * For an unknown SKU, indexOf gives -1, which equals size() - 1 only when the queue is empty.
     */
    public boolean isLast(String sku) {
        return queuedSkuIds.indexOf(sku) == size() - 1;
    }

	/**
	 * Moves the cursor without a bounds check; an overrun is later caught by isEmpty, which
	 * rewinds it to 0.
	 */
	public void skip(int i) {
		currentIndex = currentIndex + i;
	}

	public boolean contains(String s) {
		return queuedVideosMap.containsKey(s);
	}

    /**
     * Sets the state and also marks the video as favorite; a null or unknown SKU is ignored.
     */
    synchronized void setStateToQueueObject(int state, String skuId) {
        if (skuId != null && queuedVideosMap.containsKey(skuId)) {
            queuedVideosMap.get(skuId).setContentState(state);
            queuedVideosMap.get(skuId).setFavorite(true);
        }
    }

	/**
	 * A null or empty list sets the map to null; otherwise the existing map is reused and
	 * refilled, keyed by SKU, so duplicate SKUs collapse to the last video.
	 */
	public void setDownloadFirst(List<Video> list) {
		DownloadManager.LOG.info((new StringBuilder()).append("Setting downloadfirst ")
				.append(list == null ? 0 : list.size()).toString());
		if (list == null || list.size() == 0) {
			downloadFirstMap = null;
		} else {
			if (downloadFirstMap == null) {
				downloadFirstMap = new HashMap<String, Video>();
			} else {
				downloadFirstMap.clear();
			}
			Video video;
			for (Iterator iterator = list.iterator(); iterator.hasNext(); downloadFirstMap
					.put(video.getSkuId(), video))
				video = (Video) iterator.next();

		}
		DownloadManager.LOG.info((new StringBuilder()).append("Set done with size ")
				.append(list == null ? 0 : list.size()).toString());
	}

	/**
	 * Returns false whenever no download-first set is present.
	 */
	public boolean isDownloadFirst(String s) {
		DownloadManager.LOG.info((new StringBuilder()).append("isDownloadFirst ")
				.append(downloadFirstMap).toString());
		return downloadFirstMap == null ? false : downloadFirstMap.containsKey(s);
	}
}
