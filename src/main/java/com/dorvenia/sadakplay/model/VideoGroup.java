/*
 * A list of videos of one type, started with its first video, that also holds the owning
 * repository.
 */
package com.dorvenia.sadakplay.model;

import com.dorvenia.sadakplay.data.content.Video;

import java.util.ArrayList;

class VideoGroup extends ArrayList<Video> {
	final ContentRepository repository;
	final Video video;

	VideoGroup(ContentRepository videoRepository, Video video1) {
		this.repository = videoRepository;
		this.video = video1;
		this.add(this.video);
	}
}
