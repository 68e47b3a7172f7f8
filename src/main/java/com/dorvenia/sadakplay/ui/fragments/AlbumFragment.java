/*
 * Lists the child items of an album or series in a horizontal RecyclerView and opens a detail
 * screen for the tapped child. onCreateView binds the views, installs an empty adapter and starts
 * an AsyncTask. The task loads the children in the background, then fills albumVideos on the main
 * thread and hides the progress layout. The adapter and its holders read albumVideos directly, and
 * a holder's tap goes to openDetail.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.parse.AlbumLoader;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs of an album or the episodes of a series, in its detail screen. Arguments: "video",
 * the album or series shown, and "parentSku", the sku whose children are listed (null: the video's
 * own). The children of the video's child type are loaded from Parse; a tap opens the child's own
 * detail screen.
 */
public class AlbumFragment extends Fragment {
    static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AlbumFragment.class);

    @BindView(R.id.progress_layout)
    LinearLayout progressLayout;

    @BindView(R.id.album_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.main_layout)
    FrameLayout mainLayout;

    /**
     * Shared by the adapter, the holders' click handler and the load task; it is only changed on
     * the main thread in onPostExecute.
     */
    final List<Video> albumVideos = new ArrayList<>();
    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_album, container, false);
        unbinder = ButterKnife.bind(this, view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new AlbumAdapter());

        // Both arguments come from the fragment's arguments Bundle; "video" must be present,
        // because its sku and child type are read without a null check.
        final Video video = (Video) getArguments().getSerializable("video");
        String parentSku = getArguments().getString("parentSku");
        // Example: parentSku "S1" lists the children of S1; with no parentSku the video's own sku
        // is used.
        final String parent = parentSku != null ? parentSku : video.getSkuId();
        new AsyncTask<Void, Void, List<Video>>() {
            @Override
            protected List<Video> doInBackground(Void... params) {
                // Runs off the main thread, so no view is touched here; the child type picks which
                // kind of children are fetched.
                return AlbumLoader.getInstance().getAlbumContents(parent, video.getChildType());
            }

            @Override
            protected void onPostExecute(List<Video> videos) {
                LOG.info("Album " + parent + ": " + videos.size() + " " + video.getChildType());
                // The view may be gone by now.
                if (mRecyclerView == null) {
                    return;
                }
                // Clearing first replaces the list instead of appending, so a repeated load does
                // not duplicate items.
                albumVideos.clear();
                albumVideos.addAll(videos);
                progressLayout.setVisibility(View.GONE);
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }.execute();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    final void openDetail(Video video) {
        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
        // The whole Video is passed under the "place_id" key; VideoDetailActivity reads it back
        // from that key.
        intent.putExtra("place_id", video);
        startActivity(intent);
    }

    class AlbumAdapter extends RecyclerView.Adapter<AlbumItemHolder> {
        @Override
        public AlbumItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AlbumItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.album_item, parent, false));
        }

        @Override
        public void onBindViewHolder(AlbumItemHolder holder, int position) {
            Video video = albumVideos.get(position);
            holder.title.setText(video.getTitle());
            // Writes an empty string for a zero or negative duration so a recycled holder does not
            // keep the previous item's time.
            holder.info.setText(video.getDuration() > 0 ? TimeUtils.formatDuration(video.getDuration()) : "");
            // A video with a YouTube code takes that code's thumbnail URL; otherwise the image is
            // built from its sku.
            Glide.with(holder.image.getContext())
                    .load(video.getYoutubeCode() != null ? ContentItem.getYoutubeUrl(video.getYoutubeCode()) : ContentItem.getThumbnailUrl(video.getSkuId()))
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return albumVideos.size();
        }
    }

    class AlbumItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView info;

        AlbumItemHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.album_item_image);
            title = (TextView) view.findViewById(R.id.album_item_title);
            info = (TextView) view.findViewById(R.id.album_item_info);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is NO_POSITION while the item is being removed or a
                    // layout is pending; indexing albumVideos with it would fail, so the tap is
                    // ignored.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    openDetail(albumVideos.get(getAdapterPosition()));
                }
            });
        }
    }
}
