/*
 * Orders content items newest year first by negating the year difference. For example, 2020
 * against 2018 gives -(2020-2018) = -2, so 2020 sorts first.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.data.content.ContentItem;

import java.util.Comparator;

final class YearDescComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		return this.compareYear((ContentItem) first, (ContentItem) second);
	}

	public int compareYear(ContentItem first, ContentItem second) {
		int year1 = Integer.valueOf(first.getYear()).intValue();
		int year2 = Integer.valueOf(second.getYear()).intValue();
		return -(year1 - year2);
	}
}
