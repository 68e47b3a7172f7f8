/*
 * Shows the user's playlist as sections of videos grouped by type, plus a panel for the most
 * recently watched video. The fragment owns videosByType and typeList, which
 * PlaylistSectionAdapter reads directly; PlayListLoadTask is started to reload them, and
 * PlayListFragment$2 patches them when a play state arrives through onPlayStateChanged. Clicks
 * come back through small listener classes: section items open VideoDetailActivity. launchVideo
 * picks the YouTube activity, the in-app PlayerView, launchHotstar or a provider app or web view,
 * showing a maturity dialog first for high-maturity videos.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.TransitionInflater;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.PlayListState;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;
import com.dorvenia.sadakplay.ui.activities.MyYouTubeActivity;
import com.dorvenia.sadakplay.ui.activities.WebViewActivity;
import com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter;
import com.dorvenia.sadakplay.ui.adapters.PlaylistSectionAdapter;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayListFragment extends Fragment
{
	static final Logger LOG = LoggerFactory.getLogger(PlayListFragment.class);

	/**
	 * Injected by DaggerUtil.inject in onCreateView; PlayListFragment$2 uses it to look up a video
	 * by SKU that is not in the loaded lists.
	 */
	@Inject ContentManager contentManager;

	/**
	 * Bound by ButterKnife in onCreateView and released in onDestroyView, so these views are only
	 * usable while the fragment has a view.
	 */
	@BindView(R.id.error_text) TextView errorText;
	@BindView(R.id.loading_progress_bar) ProgressBar loadingProgressBar;
	@BindView(R.id.loading_textview) TextView loadingText;
	@BindView(R.id.main_layout) NestedScrollView nestedScrollView;
	@BindView(R.id.play_list_item_movie) LinearLayout playListItemLayout;
	@BindView(R.id.playlist_recyclerview) RecyclerView playListRecyclerView;

	Unbinder unbinder;

	/**
	 * Captured in onCreateView; the launch methods and preference lookups use this context.
	 */
	Context mContext;

	private final int stateOne = 1;
	private final int stateTwo = 2;

	/**
	 * Search cursors written by PlayListFragment$2: itemIndex is the position inside a type's
	 * list, sectionIndex the section onSyncResult reports as inserted.
	 */
	int itemIndex = 0;
	int sectionIndex = 0;

	/**
	 * -1 until PlayListFragment$2 sets 2 after adding a new type section; onSyncResult reads it to
	 * pick how to notify the adapter.
	 */
	int changeType = -1;

	PlayTimeTransactionHandler playTimeHandler;

	/**
	 * Null until setAdapter runs with a live view; PlayListFragment$2 skips adapter updates while
	 * it is null.
	 */
	PlaylistSectionAdapter adapter;

	/**
	 * Read at click time by the info layout and status button listeners, so replacing it changes
	 * what a later click opens.
	 */
	Video mostRecentVideo;

	/**
	 * Shared by reference with the adapter. typeList order gives the section positions and each
	 * type keys its list in videosByType, so the two must stay in step and every change needs an
	 * adapter notify.
	 */
	Map<String, List<Video>> videosByType = new HashMap<>();
	List<String> typeList = new ArrayList<>();

	/**
	 * Built once per fragment and handed to each adapter that setAdapter creates.
	 */
	NestedItemClickListener itemClickListener = new PlayListFragment$1(this);

	String language = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Injection happens here rather than at construction, so contentManager is null until the
		// view is first created.
		View rootView = inflater.inflate(R.layout.fragment_play_list, container, false);
		DaggerUtil.inject(this);
		unbinder = ButterKnife.bind(this, rootView);
		mContext = getContext();
		playTimeHandler = new PlayTimeTransactionHandler(mContext);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// Starts the async reload and then shows the loading indicators.
		reloadPlaylist();
		setLoadingVisible(true);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}

	private void reloadPlaylist()
	{
		// Refreshes the cached language preference before each reload; PlayListFragment$2 does the
		// same before its own reload.
		language = AppPreferences.getSupportedLanguages(mContext);
		PlayListLoadTask playListLoadTask = new PlayListLoadTask(this);
		playListLoadTask.execute();
	}

	final void setLoadingVisible(boolean visible) {
		// Does nothing without a view, so it can be called after onDestroyView without touching
		// unbound views.
		if (getView() != null) {
			if (visible) {
				loadingProgressBar.setVisibility(View.VISIBLE);
				loadingText.setVisibility(View.VISIBLE);
			} else {
				loadingProgressBar.setVisibility(View.GONE);
				loadingText.setVisibility(View.GONE);
			}
		}
	}

	public void onPlayStateChanged(PlayListState playState)
	{
		LOG.info("PlayList State " + playState);
		// A null state forces a full reload; otherwise the state is matched against the loaded
		// lists in the background.
		if (playState != null)
		{
			fetchPlayState(playState);
		}
		else
		{
			reloadPlaylist();
		}
	}

	private void fetchPlayState(PlayListState playState)
	{
		new PlayListFragment$2(this, playState).execute();
	}

	public void openItemDetail(int itemPosition, int sectionPosition, View view){
		// sectionPosition picks the type from typeList and itemPosition the video within it, so
		// both must match the lists the adapter showed or List.get throws.
		ContentItem item = videosByType.get(typeList.get(sectionPosition)).get(itemPosition);
		Intent intent = new Intent(mContext, VideoDetailActivity.class);
		intent.putExtra("place_id", item);
		int position = sectionPosition;
		intent.putExtra("POSITION", position);
		// The shared-element transition is used only when the clicked view carries the detail
		// photo transition name; any other view starts the detail screen plainly.
		if(view != null && view.getTransitionName() != null && view.getTransitionName().equals(mContext.getString(R.string.detail_activity_photo_transition_name)))
		{
			try
			{
				// Pairs the navigation bar background with the clicked view so both take part in
				// the scene transition.
				View statusBar = getActivity().findViewById(android.R.id.navigationBarBackground);
				List<Pair<View, String>> pairs = new ArrayList<>();
				pairs.add(Pair.create(statusBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
				pairs.add(Pair.create(view, view.getTransitionName()));
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
						pairs.toArray(new Pair[pairs.size()]));
				setSharedElementReturnTransition(TransitionInflater.from(getContext())
						.inflateTransition(R.transition.change_image_transform));
				// Started from the fragment, so the result for request 32 returns to this
				// fragment's onActivityResult; the fallback paths start from the activity instead.
				startActivityForResult(intent, 32, options.toBundle());
				// Zero animations stop the default window transition from running over the
				// shared-element one.
				getActivity().overridePendingTransition(0,0);
			}
			catch (Exception e)
			{
				// Any failure while building the transition falls back to a plain start from the
				// activity with the same intent.
				LOG.error("Exception on Shared Element transition\n" + e);
				getActivity().startActivityForResult(intent, 32);
			}
		}
		else
		{
			getActivity().startActivityForResult(intent, 32);
		}
	}

	public void openVideoDetail(Video item, View view){
		Intent intent = new Intent(mContext, VideoDetailActivity.class);
		intent.putExtra("place_id", item);
		// Same flow as openItemDetail, but for one given video, always sent with position 0.
		intent.putExtra("POSITION", 0);
		if(view != null && view.getTransitionName() != null && view.getTransitionName().equals(mContext.getString(R.string.detail_activity_photo_transition_name)))
		{
			try
			{
				View statusBar = getActivity().findViewById(android.R.id.navigationBarBackground);
				List<Pair<View, String>> pairs = new ArrayList<>();
				pairs.add(Pair.create(statusBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
				pairs.add(Pair.create(view, view.getTransitionName()));
				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
						pairs.toArray(new Pair[pairs.size()]));
				setSharedElementReturnTransition(TransitionInflater.from(getContext())
						.inflateTransition(R.transition.change_image_transform));
				startActivityForResult(intent, 32, options.toBundle());
				getActivity().overridePendingTransition(0,0);
			}
			catch (Exception e)
			{
				LOG.error("Exception on Shared Element transition\n" + e);
				getActivity().startActivityForResult(intent, 32);
			}
		}
		else
		{
			getActivity().startActivityForResult(intent, 32);
		}
	}

	@Override public void onDestroyView()
	{
		LOG.info("STICKY ONDESTROY");
		// ButterKnife clears the bound view fields here, so code running later must not use them.
		unbinder.unbind();
		super.onDestroyView();
	}

	final void showMostRecentlyWatched() {
		LOG.info("PLF setMostRecentlyWatched " + mostRecentVideo + " " + getView());
		// Without a most recent video the panel is left as it is.
		if (mostRecentVideo != null) {
			playListItemLayout.setVisibility(View.VISIBLE);
			// Views are looked up under the root view; once the view is gone, nothing past making
			// the panel visible happens.
			View infoView = getView();
			if (infoView != null) {
				ImageView posterImage = infoView.findViewById(R.id.poster_image);
				FrameLayout frameLayoutPoster = infoView.findViewById(R.id.poster_layout);
				ImageView backgroundImage = infoView.findViewById(R.id.background_frame);
				((TextView) infoView.findViewById(R.id.main_info_text)).setText((mostRecentVideo.getTitle() != null) ? mostRecentVideo.getTitle() : "");
				ProgressBar progressBar = infoView.findViewById(R.id.watched_progressbar);
				setPosterLayoutParams(frameLayoutPoster, progressBar, AppHelper.getItemTypeCode(mostRecentVideo.getType()));
				bindPosterImages(posterImage, backgroundImage, infoView);
				ImageButton statusButton = infoView.findViewById(R.id.btn_content_state);
				View infoLayout = infoView.findViewById(R.id.info_layout);
				infoLayout.setOnClickListener(new PlayListFragment$3(this, posterImage));
				bindStateButton(statusButton, progressBar, mostRecentVideo);
				statusButton.setOnClickListener(new PlayListFragment$4(this));
			}
		}
	}

	private void bindPosterImages(ImageView posterImage, ImageView backgroundImage, View infoView) {
		// FIT_XY is the default, and posters without a tile switch to CENTER_CROP below. The
		// switch on getType needs a non-null type, as a switch on a null String throws.
		posterImage.setScaleType(ImageView.ScaleType.FIT_XY);
		switch(mostRecentVideo.getType()) {
			// Movies show the year, or an empty subtitle when it is 0 or less.
			case "Movie": {
				((TextView) infoView.findViewById(R.id.sub_info_text)).setText(
						(mostRecentVideo.getYear() > 0) ? String.valueOf(mostRecentVideo.getYear()) : ""
				);
				if (mostRecentVideo.isHasTile()) {
					PosterBinder.bindMovieTile(posterImage, backgroundImage, mostRecentVideo, getContext());
				} else {
					posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					int[] random = new int[] {R.drawable.background_video_1, R.drawable.background_video_3};
					// nextInt(2) yields 0 or 1, and the same index picks the drawable for both the
					// binder and the background, so the two always match.
					int rand = new Random().nextInt(2);
					PosterBinder.bindWithBackground(posterImage, mostRecentVideo, backgroundImage, getContext(), random[rand]);
					backgroundImage.setImageResource(random[rand]);
				}
				break;
			}
			// Albums show the first music entry as subtitle, or empty when the array or that entry
			// is null.
			case "Video Album": {
				((TextView) infoView.findViewById(R.id.sub_info_text)).setText(
						mostRecentVideo.getMusic() != null ?
								(mostRecentVideo.getMusic()[0] != null ? mostRecentVideo.getMusic()[0] : "") : "");
				if (mostRecentVideo.isHasTile()) {
					PosterBinder.bindAlbumTile(posterImage, backgroundImage, mostRecentVideo, getContext());
				} else {
					posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
					int[] random = new int[] {R.drawable.background_video_1, R.drawable.background_video_3};
					int rand = new Random().nextInt(2);
					PosterBinder.bindWithBackground(posterImage, mostRecentVideo, backgroundImage, getContext(), random[rand]);
					backgroundImage.setImageResource(random[rand]);
				}
				break;
			}
			// Other types show the formatted duration when positive. They use the YouTube
			// thumbnail when a non-empty YouTube code exists, else the regular poster.
			default: {
				((TextView) infoView.findViewById(R.id.sub_info_text)).setText(
						(mostRecentVideo.getDuration() > 0) ? TimeUtils.formatDuration(mostRecentVideo.getDuration()) : ""
				);
				if(mostRecentVideo.getYoutubeCode() != null && mostRecentVideo.getYoutubeCode().length() > 0) {
					PosterBinder.bindYoutubeThumbnail(posterImage, mostRecentVideo, getContext());
				} else {
					PosterBinder.bindPoster(posterImage, (ContentItem) mostRecentVideo, getContext());
				}
				break;
			}
		}
	}

	private void setPosterLayoutParams(FrameLayout frameLayoutPoster, View progressBar, int itemType) {
		FrameLayout.LayoutParams frameLayoutParams;
		Resources res = getContext().getResources();
		// Codes 1 and 4 get fixed poster widths with the highlighted album height, centred; every
		// other code fills the parent.
		switch(itemType) {
			case 1: {
				frameLayoutParams = new FrameLayout.LayoutParams(
						(int)res.getDimension(R.dimen.poster_movie_image_width),
						(int)res.getDimension(R.dimen.highlighted_album_image_height));
				frameLayoutParams.gravity = Gravity.CENTER;
				frameLayoutPoster.setLayoutParams(frameLayoutParams);
				break;
			}
			case 4: {
				frameLayoutParams = new FrameLayout.LayoutParams(
						(int)res.getDimension(R.dimen.poster_album_image_width),
						(int)res.getDimension(R.dimen.highlighted_album_image_height));
				frameLayoutParams.gravity = Gravity.CENTER;
				frameLayoutPoster.setLayoutParams(frameLayoutParams);
				break;
			}
			default: {
				frameLayoutPoster.setLayoutParams(new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
				);
				break;
			}
		}
	}

	private void bindStateButton(ImageButton stateButton, ProgressBar progressBar, Video mostRecentVideo) {
		stateButton.setVisibility(View.VISIBLE);
		// A non-null YouTube code or an album takes the YouTube branch. The rest show the first
		// matching source in this order: a positive 360p size, the code for launchHotstar, then
		// the first available provider.
		if (mostRecentVideo.getYoutubeCode() == null && !mostRecentVideo.getType().equals("Video Album")) {
			if (mostRecentVideo.getSize360p() > 0) {
				stateButton.setImageResource(R.drawable.ico_sadakplay_24dp);
				// This branch shows a percentage of the duration; the other two non-YouTube
				// branches pass the last seek time itself, or 10 when it is 0.
				progressBar.setProgress(computeProgressPercent(mostRecentVideo.getLastSeekTime(), mostRecentVideo.getDuration()));
				progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_sadakplay)));
			} else if (mostRecentVideo.getHotstarCode() != null) {
				stateButton.setImageResource(R.drawable.ico_hotstar_bg_trans);
				progressBar.setProgress((mostRecentVideo.getLastSeekTime() != 0) ? mostRecentVideo.getLastSeekTime() : 10);
				progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_hotstar)));
			} else {
				List<String> providers = mostRecentVideo.getAvailableCodes(AppConfig.providerNames);
				// With no provider code the button stays visible with its previous icon and
				// progress.
				if (providers.size() > 0) {
					stateButton.setImageResource(
							AppConfig.iconForProvider(providers.get(0))
					);
					progressBar.setProgress((mostRecentVideo.getLastSeekTime() != 0) ? mostRecentVideo.getLastSeekTime() : 10);
					progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_hotstar)));
				}
			}
		} else {
			stateButton.setImageResource(R.drawable.ico_youtube_24dp);
			int progress = computeProgressPercent(mostRecentVideo.getLastSeekTime(), mostRecentVideo.getDuration());
			LOG.info("STREAM CONTENT " + mostRecentVideo.getTitle() + " "  + mostRecentVideo.getHotstarCode() + " " + mostRecentVideo.getSize360p() + " " + mostRecentVideo.getYoutubeCode() + " " + progress + "  " + mostRecentVideo.getLastSeekTime() + " " + mostRecentVideo.getDuration() );
			// A zero percentage shows 10 for albums and 0 for other videos.
			progressBar.setProgress((progress == 0) ? ((mostRecentVideo.getType().equals("Video Album")) ? 10 : 0) : progress);
			progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(mContext, R.color.progress_color_youtube)));
		}
	}

	private int computeProgressPercent(double lastSeekTime, double duration) {
		// For example, lastSeekTime 30 and duration 120 give 0.25 times 100, so 25. A zero
		// duration returns 0 instead of casting an infinite or NaN ratio.
		return (duration == 0) ? 0 : (int) ((lastSeekTime / duration) * 100);
	}

	final void setAdapter() {
		// Without a view nothing is built and adapter stays as it was; otherwise a new adapter
		// replaces the old one over the same map and list.
		if (getView() != null) {
			RecyclerView playlistRecyclerView = getView().findViewById(R.id.playlist_recyclerview);
			adapter = new PlaylistSectionAdapter(getContext(), videosByType, typeList);
			adapter.setNestedItemClickListener(itemClickListener);
			playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
			playlistRecyclerView.setAdapter(adapter);
		}
	}

	final void launchVideo(Video video, int position) {
		// Launch targets are tried in this order: YouTube code or album, streamable with a
		// positive 360p size, code for launchHotstar, then the first available provider.
		if ((video.getYoutubeCode() != null && video.getYoutubeCode().length() > 0) ||
				video.getType().equals("Video Album")) {
			// High-maturity videos show a yes/no dialog while AppPreferences.isAgeRestricted is
			// false; its listener runs the same launch on yes.
			if(video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(mContext)) {
				AppHelper.showChoiceDialogNew(mContext, "Maturity Alert", "Are you 18+ years old?",
						new PlayListFragment$5(this, video), false, "Yes", "No");
			} else {
				startYoutubeActivity(video);
			}
		} else if (video.isStreamable() && video.getSize360p() > 0) {
			if(video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(mContext)) {
				AppHelper.showChoiceDialogNew(mContext, "Maturity Alert", "Are you 18+ years old?",
						new PlayListFragment$6(this, video, position), false, "Yes", "No");
			} else {
				startPlayerView(video, position);
			}
		} else if (video.getHotstarCode() != null && video.getHotstarCode().length() > 0) {
			if(video.getMaturity() != null && video.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(mContext)) {
				AppHelper.showChoiceDialogNew(mContext, "Maturity Alert", "Are you 18+ years old?",
						new PlayListFragment$7(this, video), false, "Yes", "No");
			} else {
				launchHotstar(video.getHotstarCode(), video.getSkuId());
			}
		} else {
			List<String> providers = video.getAvailableCodes(AppConfig.providerNames);
			// With no provider code the click launches nothing.
			if (providers.size() > 0) {
				// The first provider, lower-cased, keys AppConfig.packageByProvider and the player
				// URL.
				String provider = providers.get(0).toLowerCase();
				// If the provider's app is installed, its launch intent is reused as ACTION_SEND
				// with the player URL, and play time is recorded with the "App" suffix. Otherwise
				// WebViewActivity opens the URL with a "WebView" type.
				if (AppHelper.isPackageInstalled(mContext, AppConfig.packageByProvider.get(provider))) {
					Intent appIntent = mContext.getPackageManager().getLaunchIntentForPackage(AppConfig.packageByProvider.get(provider));
					appIntent.setAction(Intent.ACTION_SEND);
					appIntent.setData(Uri.parse(video.getPlayerUrl(provider)));
					mContext.startActivity(appIntent);
					OuterRecyclerAdapter.doPlayTimeTransaction(StringUtils.toPlayTypePrefix(provider) + "App", video.getSkuId(), mContext);
					EventBus.getDefault().post(2300);
				} else {
					Intent browserIntent = new Intent(mContext, WebViewActivity.class);
					browserIntent.putExtra("CODE", video.getPlayerUrl(provider));
					browserIntent.putExtra("SKUID", video.getSkuId());
					browserIntent.putExtra("TYPE", StringUtils.toPlayTypePrefix(provider) + "WebView");
					mContext.startActivity(browserIntent);
				}
			}
		}
	}

	final void startYoutubeActivity(Video video) {
		String youtubeId = video.getYoutubeCode();
		String skuId = video.getSkuId();
		int lastSeekTime = video.getLastSeekTime();
		Intent playIntent = new Intent(mContext, MyYouTubeActivity.class);
		playIntent.putExtra("youtubeCode", youtubeId);
		playIntent.putExtra("skuId", skuId);
		playIntent.putExtra("lastSeekTime", lastSeekTime);
		playIntent.putExtra("album", video.getType().equals("Video Album"));
		playIntent.putExtra("video", video);
		// An owner id of "YOUTUBE_PAID" opens the watch URL with ACTION_VIEW instead of the
		// prepared MyYouTubeActivity intent.
		if (video.getOwnerId() != null && video.getOwnerId().equals("YOUTUBE_PAID")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=" + video.getYoutubeCode()));
			mContext.startActivity(intent);
		} else {
			mContext.startActivity(playIntent);
		}
	}

	final void launchHotstar(String code, String skuId) {
		Intent launchIntent;
		// The play-time record is made only when the app is installed; the web view path passes
		// the SKU and type as extras instead.
		if (AppHelper.isPackageInstalled(mContext, "in.startv.hotstar")) {
			launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("in.startv.hotstar");
			launchIntent.setAction(Intent.ACTION_SEND);
			launchIntent.setData(Uri.parse(code));
			OuterRecyclerAdapter.doPlayTimeTransaction("hotstarApp", skuId, mContext);
		} else {
			launchIntent = new Intent(mContext, WebViewActivity.class);
			launchIntent.putExtra("CODE", code);
			launchIntent.putExtra("SKUID", skuId);
			launchIntent.putExtra("TYPE", "hotstarWebView");
		}
		mContext.startActivity(launchIntent);
	}

	final void startPlayerView(Video video, int position) {
		// While this setting is on, only a toast is shown and nothing plays.
		if(AppPreferences.isSettingOn(mContext)){
			AppHelper.showShortToast(mContext, "You should turn off Spot Share to play this video");
		} else {
			Intent intent = new Intent(mContext, PlayerView.class);
			// Downloaded, locked and unlocked states start the player without the streaming extra;
			// every other state sets streaming to true.
			if (video.getContentState() == ContentState.CURRENT_STATE_DOWNLOADED.getValue() ||
					video.getContentState() == ContentState.CURRENT_STATE_LOCKED.getValue() ||
					video.getContentState() == ContentState.CURRENT_STATE_UNLOCKED.getValue()) {
			} else {
				intent.putExtra("streaming", true);
			}
			intent.putExtra("place_id", video);
			intent.putExtra("POSITION", position);
			mContext.startActivity(intent);
		}
	}
}
