/*
 * A list of home lists of one type, started with its first home list, that also holds the owning
 * repository.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.data.content.HomeList;

import java.util.ArrayList;

class HomeListGroup extends ArrayList<HomeList> {
	final ContentRepository repository;
	final HomeList homeList;

	HomeListGroup(ContentRepository contentRepository, HomeList homeList) {
		this.repository = contentRepository;
		this.homeList = homeList;
		this.add(this.homeList);
	}
}
