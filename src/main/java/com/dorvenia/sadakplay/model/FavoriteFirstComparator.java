/*
 * Orders content items with favorites first. Two favorites, or two non-favorites, compare equal,
 * so a stable sort keeps their order.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.data.content.ContentItem;

import java.util.Comparator;

final class FavoriteFirstComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		return this.compareFavorites((ContentItem) first, (ContentItem) second);
	}

	public int compareFavorites(ContentItem first, ContentItem second) {
		second.isFavorite();
		return first.isFavorite() && !second.isFavorite() ? -1 : (!first.isFavorite() && second.isFavorite() ? 1 : 0);
	}
}
