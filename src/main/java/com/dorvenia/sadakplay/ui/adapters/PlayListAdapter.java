/*
 * Shows a row of videos inside an outer list, choosing one of three item layouts by each video's
 * type string and filling in text, poster, a source badge and watched progress. The type codes 1
 * (Movie), 4 (Video Album) and 3 (anything else) are shared by getItemViewType, onCreateViewHolder
 * and applyPosterSize, and onBindViewHolder switches on the same strings, so all four must stay in
 * step. Holders attach their click listeners when they are constructed. Poster and info clicks go
 * to the NestedItemClickListener together with this row's outer position. A badge click picks a
 * playback route in onItemClick, sometimes behind a maturity prompt, and starts an activity.
 */
package com.dorvenia.sadakplay.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.activities.MyYouTubeActivity;
import com.dorvenia.sadakplay.ui.activities.WebViewActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger LOG = LoggerFactory.getLogger(PlayListAdapter.class);

    /**
     * Flipped after every untiled movie poster bind, so consecutive binds alternate between the
     * two backgrounds. It follows bind order rather than position, so a row that is bound again
     * may get the other background.
     */
    private boolean useFirstBackground;

    /**
     * Receives poster and info clicks. Those handlers call it directly, so it has to be set before
     * a click can arrive.
     */
    NestedItemClickListener nestedItemClickListener;
    /**
     * Index of this row in the enclosing list, passed with each nested click so the listener can
     * tell which row was hit. It defaults to 0.
     */
    int outerAdapterPosition = 0;
    Context mContext;
    /**
     * The list passed in is kept as is and indexed by adapter position, both for binding and for
     * badge clicks.
     */
    List<Video> videos;

    PlayListAdapter(Context context, List<Video> list) {
        this.mContext = context;
        videos = list;
    }

    void setNestedItemClickListener(NestedItemClickListener nestedItemClickListener) {
        this.nestedItemClickListener = nestedItemClickListener;
    }

    void setOuterAdapterPosition(int outerAdapterPosition) {
        this.outerAdapterPosition = outerAdapterPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type string other than the two listed maps to 3.
        switch (videos.get(position).getType()) {
            case "Movie":
                return 1;
            case "Video Album":
                return 4;
            default:
                return 3;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder;
        // Codes match getItemViewType; any other code, including 3, inflates the generic layout.
        switch (viewType) {
            case 1:
                holder = new MovieViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_item_movie, parent, false));
                break;
            case 4:
                holder = new PlayListItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_item_album, parent, false));
                break;
            default:
                holder = new OtherViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.play_list_item_other, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int mPosition) {

        // The type switch below mirrors getItemViewType, so each branch's cast matches the holder
        // that onCreateViewHolder made for that position's type.
        ViewHolder viewHolder = (ViewHolder) holder;
        final Video video = videos.get(mPosition);

        switch (video.getType()) {

            case "Movie":
                // For example, 2014 shows "2014", while a year of 0 or less leaves the line blank.
                viewHolder.subInfoText.setText(video.getYear() > 0 ? String.valueOf(video.getYear()) : "");

                break;

            case "Video Album":

                // Only the first music credit is shown; a null or empty array leaves the line
                // blank.
                String[] musiArr = video.getMusic();
                ((PlayListItemViewHolder) viewHolder).subInfoText.setText(musiArr != null && musiArr.length > 0 ? musiArr[0] : "");

                break;

            // A duration of zero leaves the line blank.
            default:
                ((OtherViewHolder) viewHolder).subInfoText.setText(video.getDuration() != 0 ? TimeUtils.formatDuration(video.getDuration()) : "");

        }

        viewHolder.qualityText.setText(video.getQuality() != null ? video.getQuality() : "");
        viewHolder.mainInfoText.setText(video.getTitle());

        // For untiled movies this also advances the background alternation held in
        // useFirstBackground.
        bindPoster(viewHolder, video);

        bindContentState(viewHolder, video);

    }

    /**
     * Picks the badge icon and progress colour from the first source present, in this order:
     * YouTube code, then 360p size, then hotstarCode, then the first configured provider code.
     */
    private void bindContentState(ViewHolder viewHolder, Video video) {
        viewHolder.contentState.setVisibility(View.VISIBLE);
        if (video.getYoutubeCode() != null) {
            viewHolder.contentState.setImageResource(R.drawable.ico_youtube_24dp);
            int watchedProgr = percent(video.getLastSeekTime(), video.getDuration());
            LOG.info("STREAM CONTENT " + video.getTitle() + " " + video.getHotstarCode() + " " + video.getSize360p() + " " + video.getYoutubeCode() + " " + watchedProgr + "  " + video.getLastSeekTime() + " " + video.getDuration());
            // Example: lastSeekTime 0 gives 0 percent, so an album shows 10 and any other type
            // shows 0; lastSeekTime 30 with duration 120 shows 25.
            viewHolder.watchedProgressBar.setProgress(watchedProgr == 0 ? video.getType().equals("Video Album") ? 10 : 0 : watchedProgr);
            viewHolder.watchedProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_youtube)));
        } else if (video.getSize360p() > 0) {
            viewHolder.contentState.setImageResource(R.drawable.ico_sadakplay_24dp);
            viewHolder.watchedProgressBar.setProgress(percent(video.getLastSeekTime(), video.getDuration()));
            viewHolder.watchedProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_sadakplay)));
        } else if (video.getHotstarCode() != null) {
            viewHolder.contentState.setImageResource(R.drawable.ico_hotstar_bg_trans);
            // Progress here is lastSeekTime itself rather than a percentage; a seek time of zero
            // shows 10.
            viewHolder.watchedProgressBar.setProgress(video.getLastSeekTime() != 0 ? video.getLastSeekTime() : 10);
            viewHolder.watchedProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_hotstar)));
        } else {
            // When no configured provider code is found, the icon and the progress bar keep
            // whatever was set on them before.
            List<String> nameList = video.getAvailableCodes(AppConfig.providerNames);
            if (nameList.size() > 0) {
                // Only the first available provider decides the icon.
                viewHolder.contentState.setImageResource(AppConfig.iconForProvider(nameList.get(0)));
                viewHolder.watchedProgressBar.setProgress(video.getLastSeekTime() != 0 ? video.getLastSeekTime() : 10);
                viewHolder.watchedProgressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_hotstar)));
            }
        }
    }

    private int percent(double val, double max) {
        // The fraction is truncated toward zero, so 119 of 120 gives 99, and a max of zero returns
        // 0 instead of dividing. The result is not clamped, so 150 of 100 gives 150.
        return max == 0 ? 0 : (int) ((val / max) * 100);
    }

    private void bindPoster(ViewHolder viewHolder, Video video) {
        // Used only by the untiled movie branch, which alternates between these two.
        int[] backgrounds = {R.drawable.background_video_1, R.drawable.background_video_3};
        switch (video.getType()) {

            case "Movie":

                MovieViewHolder movieViewHolder = (MovieViewHolder) viewHolder;

                if (video.isHasTile()) {

                    // Tiled movies leave the background frame alone and do not advance the
                    // alternation.
                    PosterBinder.bindMovieTile(viewHolder.posterImage, null, video, viewHolder.posterImage.getContext());

                } else {

                    viewHolder.posterImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    PosterBinder.bindWithBackground(viewHolder.posterImage, video, movieViewHolder.backgroundFrame, mContext, useFirstBackground ? backgrounds[0] : backgrounds[1]);
                    useFirstBackground = !useFirstBackground;

                }
                break;

            case "Video Album":

                PlayListItemViewHolder albumViewHolder = (PlayListItemViewHolder) viewHolder;

                LOG.info("hasTile " + video.isHasTile());

                if (video.isHasTile()) {
                    PosterBinder.bindAlbumTile(viewHolder.posterImage, null, video, viewHolder.posterImage.getContext());
                } else {

                    // Untiled albums get a fixed placeholder instead of a loaded image.
                    viewHolder.posterImage.setImageResource(R.drawable.album_placeholder);

                }

                break;

            default:

                OtherViewHolder otherViewHolder = (OtherViewHolder) viewHolder;

                // A non-empty YouTube code shows its thumbnail; otherwise the video is bound as a
                // ContentItem poster.
                if (video.getYoutubeCode() != null && video.getYoutubeCode().length() > 0) {

                    PosterBinder.bindYoutubeThumbnail(otherViewHolder.posterImage, video, mContext);

                } else {

                    PosterBinder.bindPoster(otherViewHolder.posterImage, (ContentItem) video, mContext);
                }
        }
    }

    final void startYoutubeActivity(Video video) {

        String youtubeCode = video.getYoutubeCode();
        String skuId = video.getSkuId();

        // Sent as lastSeekTime alongside the whole video.
        int position = video.getLastSeekTime();

        Intent intent = new Intent(mContext, MyYouTubeActivity.class);

        intent.putExtra("youtubeCode", youtubeCode);
        intent.putExtra("skuId", skuId);
        intent.putExtra("lastSeekTime", position);
        // The album flag comes from the same type string that selects the album layout.
        intent.putExtra("album", video.getType().equals("Video Album"));
        intent.putExtra("video", video);

        mContext.startActivity(intent);

    }

    final void startHotstarPlayback(String hotstarCode, String skuId) {

        Intent intent;

        // When the package is installed, its launch intent is given ACTION_SEND with the code as a
        // data URI, and play time is recorded under "hotstarApp". Otherwise the code opens in
        // WebViewActivity and no play time is recorded.
        if (AppHelper.isPackageInstalled(mContext, "in.startv.hotstar")) {
            intent = mContext.getPackageManager().getLaunchIntentForPackage("in.startv.hotstar");
            intent.setAction(Intent.ACTION_SEND);
            intent.setData(Uri.parse(hotstarCode));

            OuterRecyclerAdapter.doPlayTimeTransaction("hotstarApp", skuId, mContext);

        } else {
            intent = new Intent(mContext, WebViewActivity.class);

            intent.putExtra("CODE", hotstarCode);
            intent.putExtra("SKUID", skuId);
            intent.putExtra("TYPE", "hotstarWebView");
        }
        mContext.startActivity(intent);

    }

    final void startPlayerView(Video video, int position) {

        // While this setting is on, playback is refused with a toast and nothing starts.
        if (AppPreferences.isSettingOn(mContext)) {

            AppHelper.showShortToast(mContext, "You should turn off Spot Share to play this video");

        } else {

            Intent intent = new Intent(mContext, PlayerView.class);
            // The downloaded, locked and unlocked states start without the streaming flag; every
            // other state is marked as streaming.
            if (!(video.getContentState() == ContentState.CURRENT_STATE_DOWNLOADED.getValue() || video.getContentState() == ContentState.CURRENT_STATE_LOCKED.getValue() || video.getContentState() == ContentState.CURRENT_STATE_UNLOCKED.getValue())) {
                intent.putExtra("streaming", true);
            }
            intent.putExtra("place_id", video);
            intent.putExtra("POSITION", position);
            mContext.startActivity(intent);

        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Called from holder constructors after binding, because every listener here reads the
     * holder's bound fields. Positions are read at click time rather than captured, so a holder
     * reused for another row reports the current row.
     */
    final void setClickListeners(ViewHolder holder) {

        holder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ripple taps are forwarded so they take exactly the same path as a poster tap.
                holder.posterLayout.performClick();
            }
        });
        holder.posterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = holder.getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a row, for example while it is
                // being removed, so the click is dropped.
                if (i == RecyclerView.NO_POSITION) {
                    return;
                }
                nestedItemClickListener.onNestedItemClick(R.id.poster_layout, i, outerAdapterPosition, holder.posterImage);
            }
        });

        holder.infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = holder.getAdapterPosition();
                if (i == RecyclerView.NO_POSITION) {
                    return;
                }
                // Info clicks report the poster id too, so the listener handles them the same way
                // as a poster click.
                nestedItemClickListener.onNestedItemClick(R.id.poster_layout, i, outerAdapterPosition, holder.posterImage);
            }
        });

        holder.contentState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = holder.getAdapterPosition();
                if (i == RecyclerView.NO_POSITION) {
                    return;
                }
                // The video is looked up at the click-time position, so the route matches the
                // current data.
                onItemClick(videos.get(i), i);
            }
        });
    }

    /**
     * Routes a badge click by the first match, in this order: a non-empty YouTube code or the
     * album type, then streamable with a 360p size, then a non-empty hotstarCode, then the first
     * configured provider code. Each of the first three routes first asks for age confirmation
     * when maturity is "high" and the stored flag is not set.
     */
    private void onItemClick(Video video, int position) {

        if ((video.getYoutubeCode() != null && video.getYoutubeCode().length() > 0) || video.getType().equals("Video Album")) {
            if (video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(mContext)) {
                AppHelper.showChoiceDialogNew(mContext, "Maturity Alert", "Are you 18+ years old?", new SeekableListener() {
                    @Override
                    public void onSeekableChanged(boolean seekable) {
                        if (seekable) {
                            // Yes stores the flag, so later high-maturity items skip the prompt;
                            // No starts nothing.
                            AppPreferences.setAgeRestriction(mContext, seekable);
                            startYoutubeActivity(video);
                        }
                    }
                }, false, "Yes", "No");
            } else {
                startYoutubeActivity(video);
            }
        } else if (video.isStreamable() && video.getSize360p() > 0) {
            if (video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(mContext)) {
                AppHelper.showChoiceDialogNew(mContext, "Maturity Alert", "Are you 18+ years old?", new SeekableListener() {
                    @Override
                    public void onSeekableChanged(boolean seekable) {
                        if (seekable) {
                            AppPreferences.setAgeRestriction(mContext, seekable);
                            startPlayerView(video, position);
                        }
                    }
                }, false, "Yes", "No");

            } else {
                startPlayerView(video, position);
            }

        } else if (video.getHotstarCode() != null && video.getHotstarCode().length() > 0) {
            if (video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(mContext)) {
                AppHelper.showChoiceDialogNew(mContext, "Maturity Alert", "Are you 18+ years old?", new SeekableListener() {
                    @Override
                    public void onSeekableChanged(boolean seekable) {
                        if (seekable) {
                            AppPreferences.setAgeRestriction(mContext, seekable);
                            startHotstarPlayback(video.getHotstarCode(), video.getSkuId());
                        }
                    }
                }, false, "Yes", "No");
            } else {
                startHotstarPlayback(video.getHotstarCode(), video.getSkuId());
            }
        } else {
            List<String> nameList = video.getAvailableCodes(AppConfig.providerNames);
            Intent intent;
            if (nameList.size() > 0) {
                // Lowercased so the same key form is used for the package lookup, the player URL
                // and the tag.
                String name = nameList.get(0).toLowerCase();
                // Installed app: its launch intent gets ACTION_SEND with the player URL. Play time
                // is then recorded under the provider tag plus "App", and the integer 2300 is
                // posted on the default EventBus.
                if (AppHelper.isPackageInstalled(mContext, AppConfig.packageByProvider.get(name))) {
                    intent = mContext.getPackageManager().getLaunchIntentForPackage(AppConfig.packageByProvider.get(name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setData(Uri.parse(video.getPlayerUrl(name)));

                    mContext.startActivity(intent);

                    OuterRecyclerAdapter.doPlayTimeTransaction(StringUtils.toProviderTag(name) + "App", video.getSkuId(), mContext);
                    EventBus.getDefault().post(2300);
                } else {
                    // No app installed: the same player URL opens in WebViewActivity with TYPE set
                    // to the provider tag plus "WebView", and no play time is recorded.
                    intent = new Intent(mContext, WebViewActivity.class);

                    intent.putExtra("CODE", video.getPlayerUrl(name));
                    intent.putExtra("SKUID", video.getSkuId());
                    intent.putExtra("TYPE", StringUtils.toProviderTag(name) + "WebView");
                    mContext.startActivity(intent);
                }
            }
        }
    }

    /**
     * Album holders (PlayListItemViewHolder) report here once bound: their poster gets the album
     * size.
     */
    void onViewHolderCreated(PlayListItemViewHolder holder) {
        // 4 is the album code from getItemViewType.
        applyPosterSize(4, holder.posterLayout);
    }

    /**
     * Replaces the poster frame's layout params with a size from dimension resources, using the
     * same type codes as getItemViewType. getDimension returns pixels, which the int cast
     * truncates. An unlisted code makes the frame fill its parent.
     */
    private void applyPosterSize(int viewType, View posterLayout) {

        Resources resources = mContext.getResources();

        switch (viewType) {

            case 4:

                posterLayout.setLayoutParams(new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.poster_album_image_width), (int) resources.getDimension(R.dimen.poster_album_image_height)));

                break;

            case 1:

                posterLayout.setLayoutParams(new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.poster_movie_image_width), (int) resources.getDimension(R.dimen.poster_movie_image_height)));

                break;

            case 3:
                posterLayout.setLayoutParams(new FrameLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.poster_other_image_width), (int) resources.getDimension(R.dimen.poster_other_image_height)));
                break;

            default:
                posterLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

    }

    /**
     * Holds the views shared by all three layouts. ButterKnife fills the annotated fields, so each
     * layout used here must contain every one of these ids.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.poster_image)
        ImageView posterImage;

        @BindView(R.id.quality_text)
        TextView qualityText;

        @BindView(R.id.main_info_text)
        TextView mainInfoText;

        @BindView(R.id.sub_info_text)
        TextView subInfoText;

        @BindView(R.id.btn_content_state)
        ImageButton contentState;

        @BindView(R.id.poster_layout)
        FrameLayout posterLayout;

        @BindView(R.id.info_layout)
        RelativeLayout infoLayout;

        @BindView(R.id.watched_progressbar)
        ProgressBar watchedProgressBar;

        @BindView(R.id.ripple_view)
        View rippleView;


        final PlayListAdapter adapter;

        public ViewHolder(PlayListAdapter adapter, View view) {
            super(view);

            this.adapter = adapter;
            // Binding must come before setClickListeners, which attaches listeners to the fields
            // bound here.
            ButterKnife.bind(this, view);
            adapter.setClickListeners(this);
        }

    }

    /**
     * Any type other than Movie and Video Album: the shared views with the poster size of type 3.
     */
    static class OtherViewHolder extends ViewHolder {

        OtherViewHolder(PlayListAdapter adapter, View itemView) {

            super(adapter, itemView);

            // Uses the generic poster size, after super has bound the views and attached the
            // listeners.
            adapter.applyPosterSize(3, posterLayout);
        }
    }

    /**
     * Movie rows add a background frame behind the poster and use the poster size for code 1.
     */
    static class MovieViewHolder extends ViewHolder {

        @BindView(R.id.background_frame)
        ImageView backgroundFrame;

        final PlayListAdapter adapter;

        MovieViewHolder(PlayListAdapter adapter, View itemView) {

            super(adapter, itemView);

            this.adapter = adapter;

            ButterKnife.bind(this, itemView);
            // Applied after binding, because posterLayout is only filled in by the bind calls.
            adapter.applyPosterSize(1, posterLayout);

            adapter.setClickListeners(this);
        }
    }

}
