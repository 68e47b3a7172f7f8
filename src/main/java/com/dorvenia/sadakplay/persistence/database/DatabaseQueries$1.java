/*
 * Comparator that casts both arguments to Video and sorts online videos ahead of offline ones,
 * treating videos with the same online state as equal. It logs every comparison through the
 * DatabaseQueries logger.
 */
package com.dorvenia.sadakplay.persistence.database;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.Comparator;

final class DatabaseQueries$1 implements Comparator {

	@Override
	public int compare(Object o1, Object o2)
	{
		return compareOnline((Video)o1, (Video)o2);
	}


	// Orders online videos before offline ones
	public int compareOnline(Video lhs, Video rhs) {
		DatabaseQueries.LOG.info("SuperLog " +lhs.getTitle() + " is " +lhs.isOnline() + " " +rhs.getTitle() + " is " +rhs.isOnline() + " returning "+(rhs.isOnline() && !lhs.isOnline() ? 1 : 0));
		if (lhs.isOnline() == rhs.isOnline()) {
			return 0;
		}
		return !rhs.isOnline() || lhs.isOnline() ? -1 : 1;
	}



}
