/*
 * Lists playlist sections vertically, each with a heading and a horizontal inner list of videos.
 * Section titles set the order and are the keys into the map of videos. Each bind builds a fresh
 * PlayListAdapter that is given its section position and shares this adapter's nested-item
 * listener.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;

import java.util.List;
import java.util.Map;

public class PlaylistSectionAdapter extends RecyclerView.Adapter{
	private Context mContext;
	/**
	 * Videos per section title; its size is the item count, so sectionTitles needs at least that
	 * many entries.
	 */
	private Map<String, List<Video>> map;
	private List<String> sectionTitles;
	private NestedItemClickListener nestedItemClickListener;

	private final int TYPE_HEADER = 0;
	private final int TYPE_LIST = 1;


	public PlaylistSectionAdapter(Context mContext, Map<String, List<Video>> map, List<String> sectionTitles) {
		this.mContext = mContext;
		this.map = map;
		this.sectionTitles = sectionTitles;
	}

	public void setNestedItemClickListener(NestedItemClickListener nestedItemClickListener) {
		this.nestedItemClickListener = nestedItemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder vh;
		vh = createSectionViewHolder(parent, viewType);
		return vh;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindSection((PlaylistSectionViewHolder)holder, position);
	}


	public PlaylistSectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the root layout params from the XML are not applied.
		return new PlaylistSectionViewHolder(LayoutInflater.from(mContext)
				.inflate(R.layout.outer_playlist_item, null));
	}

	public void bindSection(PlaylistSectionViewHolder holder, final int position) {
		// A title such as "Movie" gives the heading "Watched Movies".
		holder.headingText.setText("Watched "+sectionTitles.get(position)+"s");
		// A new inner adapter and layout manager are made on every bind, so a recycled holder
		// drops the previous section's list.
		PlayListAdapter adapter = new PlayListAdapter(mContext, map.get(sectionTitles.get(position)));
		adapter.setNestedItemClickListener(nestedItemClickListener);
		adapter.setOuterAdapterPosition(position);
		holder.innerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
		holder.innerRecyclerView.setAdapter(adapter);
	}


	@Override
	public int getItemCount() {
		return map == null ? 0 : map.size();
	}
}
