package com.dorvenia.sadakplay.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.transition.Fade;
import android.transition.Transition;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.facebook.share.model.ShareLinkContent;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.parse.ContentItem2;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.data.state.ContentStateEvent;
import com.dorvenia.sadakplay.data.state.DownloadState;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.network.ClientRestHandler;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ActivityInfo;
import com.dorvenia.sadakplay.model.ActivityStackManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.parse.ContentFavoriteHandler;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.model.parse.PersonalityRepository;
import com.dorvenia.sadakplay.model.parse.UnlockContentHandler;
import com.dorvenia.sadakplay.model.parse.WalletHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadManager;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.ui.activities.GoogleSearchActivity;
import com.dorvenia.sadakplay.ui.activities.MyHomeActivity;
import com.dorvenia.sadakplay.ui.activities.MyYouTubeActivity;
import com.dorvenia.sadakplay.ui.activities.WebViewActivity;
import com.dorvenia.sadakplay.ui.adapters.AlternativePlayerAdapter;
import com.dorvenia.sadakplay.ui.adapters.AlternativePlayerListener;
import com.dorvenia.sadakplay.ui.adapters.OuterRecyclerAdapter;
import com.dorvenia.sadakplay.ui.customviews.BaseProgressBar;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.CustomBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.customviews.PosterBinder;
import com.dorvenia.sadakplay.ui.customviews.WrapperLinearLayoutManager;
import com.dorvenia.sadakplay.ui.fragments.AlbumFragment;
import com.dorvenia.sadakplay.ui.fragments.MyBottomSheetDialogFragment;
import com.dorvenia.sadakplay.ui.listeners.NestedItemClickListener;
import com.dorvenia.sadakplay.ui.rawplayer.PlayerView;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.parse.ParseException;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Implements VideoActionListener so that views and sheets holding this activity can send action
 * codes back through onVideoAction.
 */
public class VideoDetailActivity extends AppCompatActivity implements VideoActionListener {

  static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(VideoDetailActivity.class);

  @BindView(R.id.btn_primary_state)
  ImageView btnPrimaryState;

  @BindView(R.id.btn_secondary_state)
  ImageButton btnSecondaryState;

  @BindView(R.id.btn_unavailabe)
  ImageView btnUnavailable;

  @BindView(R.id.collapse_view)
  View collapseView;

  @BindView(R.id.comment_recycler)
  RecyclerView commentRecycler;

  @Inject
  ContentManager contentManager;

  @BindView(R.id.menu_delete)
  FloatingActionButton deleteImageButton;

  @Inject
  DownloadManager downloadManager;

  @Inject
  DownloadManager sharedDownloadManager;

  @BindView(R.id.download_progress)
  BaseProgressBar downloadProgress;

  @BindView(R.id.duration_text)
  TextView durationText;

  @BindView(R.id.floating_menu)
  FloatingActionMenu floatingMenu;

  @BindView(R.id.genre_text)
  TextView genreText;

  @BindView(R.id.language_text)
  TextView languageText;

  @BindView(R.id.locale_text)
  TextView localeText;

  @Inject
  ContentFavoriteHandler mContentFavoriteHandler;

  /**
   * The video on screen, read from the intent in onCreate and then changed in place by
   * syncQueuedVideo, the event handlers and the download and delete paths. Most handlers read it
   * without a null check, so they rely on onCreate having got past its early exit.
   */
  Video mVideo;

  @BindView(R.id.maturity_layout)
  FrameLayout maturityLayout;

  @BindView(R.id.primary_action_layout)
  RelativeLayout primaryActionLayout;

  @BindView(R.id.state_text)
  TextView primaryStateText;

  @Inject
  ReferralHandler referralHandler;

  @BindView(R.id.sample_video_text)
  TextView sampleVideoText;

  @BindView(R.id.sample_tip_text)
  TextView sampletipText;

  @BindView(R.id.menu_share_link)
  FloatingActionButton shareLinkButton;

  @BindView(R.id.state_text_progress)
  TextView stateProgressText;

  @BindView(R.id.state_text_layout)
  FrameLayout stateTextLayout;

  @BindView(R.id.stream_imageview)
  ImageView streamImageView;

  @BindView(R.id.txt_primary_state)
  TextView txtPrimaryState;

  @Inject
  UnlockContentHandler unlockContentHandler;

  @Inject
  WalletHandler walletHandler;

  @BindView(R.id.watch_parent_layout)
  LinearLayout watchParentLayout;

  @BindView(R.id.year_text)
  TextView yearText;

  /**
   * Only onTransitionEnd does anything: it sets loaded once the enter or exit fade attached in
   * onCreate finishes.
   */
  Transition.TransitionListener transitionListener;

  /**
   * Movie tiles are laid out at tileWidthDp by tileHeightDp, and album tiles as a square of
   * tileHeightDp on each side, both converted with AppHelper.dpToPx in bindBackground.
   */
  private final int tileWidthDp = 175;

  private final int tileHeightDp = 240;

  @Inject
  ActivityStackManager appStateHolder;

  /**
   * deletedVideos and deletedPositions are appended to in finishWithDeletion and put into the
   * result intent as Serializable lists, so the caller gets lists even though finish follows each
   * addition.
   */
  List<Video> deletedVideos;

  List<Integer> deletedPositions;

  boolean loaded;

  /**
   * descriptionExpanded and commentsVisible record which of the two panels displayMore and
   * displayComment last collapsed, so each toggle can undo the other's state.
   */
  boolean descriptionExpanded;

  boolean commentsVisible;

  CastAdapter castAdapter;

  /**
   * Filled on the background thread in startBackgroundLoad and then handed to CastAdapter on the
   * UI thread, which only happens after all four facet loaders have returned.
   */
  List<Personalities> personalities;

  /**
   * firstCategoryVideos holds child or parent videos and secondCategoryVideos holds trailers; map
   * stores each list under the type of its first video, and categoriesList gives the row order
   * used by the navigation adapter and by openVideoDetailAt.
   */
  List<Video> firstCategoryVideos;

  List<Video> secondCategoryVideos;

  HashMap<String, List<Video>> map;

  List<String> categoriesList;

  OuterRecyclerAdapter outerRecyclerAdapter;

  NestedItemClickListener nestedItemListener;

  List<Comment> commentList;

  private com.facebook.CallbackManager facebookCallbackManager;

  private ImageView placeImageView;

  String commentText;

  String description;

  TextView descriptionView;

  private CommentAdapter commentAdapter;

  @Inject ClientRestHandler eventBusHelper;

  ActivityInfo screenState;

  /**
   * Read from AppConfig.positionKey in the launching intent, with -1 when missing, and returned to
   * the caller inside the deletion result.
   */
  private int outerAdapterPosition;

  /**
   * Read from the "RECURSIVE" extra; when true, download() on an item that is already downloading,
   * paused or queued finishes this screen instead of opening DownloadStatusActivity.
   */
  private boolean openedRecursively;

  private com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> shareCallback;

  private boolean fbShareEnabled;

  /**
   * Bound to the main looper, so the polling runnable and anything else posted here may touch
   * views.
   */
  Handler handler;

  Runnable runnable;

  List<Video> relatedVideos;

  /**
   * Provider codes for the video from mVideo.getAvailableCodes. startVideo fills it when null,
   * showLibraryState and bindStreamSource refill it, and download() reads it without filling it,
   * so it relies on one of those having run first.
   */
  private List<String> availableCodes;

  @Inject
  ListsHandler parseContentRepository;

  /**
   * Returned to the caller with a deletion result; -1 when the launching intent has no
   * AppConfig.contentTypeKey extra.
   */
  private int contentType;

  private RecyclerView alternativePlayerList;

  StoragePermissionHelper storagePermission;

  int primaryDarkColor;


  /**
   * Builds the collections and listeners before onCreate, so the anonymous listeners and the
   * runnable are already in place when onCreate attaches them.
   */
  public VideoDetailActivity() {

    deletedVideos = new ArrayList<>();

    deletedPositions = new ArrayList<>();

    loaded = false;

    transitionListener = new Transition.TransitionListener() {

      @Override
      public void onTransitionEnd(Transition transition) {

        loaded = true;
      }


      @Override
      public void onTransitionCancel(Transition transition) {

      }


      @Override
      public void onTransitionPause(Transition transition) {

      }


      @Override
      public void onTransitionResume(Transition transition) {

      }


      @Override
      public void onTransitionStart(Transition transition) {

      }
    };

    descriptionExpanded = false;

    commentsVisible = false;

    personalities = new ArrayList<>();

    firstCategoryVideos = new ArrayList<>();

    secondCategoryVideos = new ArrayList<>();

    map = new HashMap<>();

    categoriesList = new ArrayList<>();

    outerRecyclerAdapter = null;

    nestedItemListener = new NestedItemClickListener() {

      @Override
      public void onNestedItemClick(int viewId, int position, int categoryIndex, View view) {

        // Clicks inside the nested rows arrive with the item's position in its row and the row
        // index into categoriesList, and open that item in a new detail screen.
        openVideoDetailAt(position, categoryIndex, view);
      }
    };

    commentList = new ArrayList<>();

    outerAdapterPosition = -1;

    openedRecursively = false;

    shareCallback = new com.facebook.FacebookCallback<com.facebook.share.Sharer.Result>() {

      @Override
      public void onSuccess(com.facebook.share.Sharer.Result shareResult) {

        // Share results are only logged; a cancelled share does nothing.
        LOG.info("Share dialog success");
      }


      @Override
      public void onCancel() {

      }


      @Override
      public void onError(com.facebook.FacebookException error) {

        LOG.info("Share dialog error " + error.getLocalizedMessage());
      }
    };

    fbShareEnabled = false;

    handler = new Handler(Looper.getMainLooper());

    runnable = new Runnable() {

      @Override
      public void run() {

        // With no video there is nothing to poll, and returning without posting again ends the
        // chain.
        if (mVideo == null) {

          return;
        }
        // Refreshes mVideo's state and sizes from the download queue or content store before the
        // progress and the loop condition are read.
        syncQueuedVideo();

        downloadProgress.setProgress(mVideo.getProgress());

        // keep polling while the download is still pending or running
        if (mVideo.getContentState() == ContentState.CURRENT_STATE_QUEUED.getValue() || mVideo.getContentState() == ContentState.CURRENT_STATE_DOWNLOADING.getValue()) {

          // Reposts itself after 1000 ms; as soon as the synced state is anything else, such as
          // paused or library, the chain stops until something posts the runnable again.
          handler.postDelayed(this, 1000);
        }
      }
    };

    relatedVideos = new ArrayList<>();
  }


  /**
   * Every posted ContentStateEvent reaches this method; matching is by exact skuId equality. The
   * state is stored on mVideo, a play position is copied only when positive, and the screen is
   * redrawn here only for the unlocked state, other states waiting for the next refreshState.
   */
  @org.greenrobot.eventbus.Subscribe
  public void onEvent(ContentStateEvent state) {

    if (state != null && state.getSkuid().equals(mVideo.getSkuId())) {

      mVideo.setContentState(state.getState());

      if (state.getPlayPosition() > 0) {

        mVideo.setPlayed(state.getPlayPosition());
      }

      if (state.getState() == ContentState.CURRENT_STATE_UNLOCKED.getValue()) {

        showUnlockedState(mVideo);
      }
    }
  }


  /**
   * Showing makes the primary button visible and starts its download animation; hiding only stops
   * the animation and leaves the button's visibility as it was.
   */
  public void setDownloadingVisible(boolean visible) {

    LOG.info("calling downloading display status");

    if (visible) {

      btnPrimaryState.setVisibility(View.VISIBLE);

      PosterBinder.startDownloadAnimation(btnPrimaryState);
    }
    else {

      PosterBinder.stopDownloadAnimation(btnPrimaryState);
    }
  }


  /**
   * Matches the event's video to mVideo by skuId, ignoring case. A started download restarts the
   * one-second poll, and every matching event, started or not, redraws the state.
   */
  @org.greenrobot.eventbus.Subscribe
  public void onEvent(DownloadState downloadState) {

    if (downloadState.getMVideo() != null && mVideo != null && mVideo.getSkuId().equalsIgnoreCase(downloadState.getMVideo().getSkuId())) {

      if (downloadState.isDownloadStarted()) {

        handler.post(runnable);
      }
      refreshState();
    }
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    // Runs the screen without the status bar.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // Window features have to be requested before setContentView adds content, which Android
    // otherwise rejects with an exception, so this and the transitions come first.
    getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

    // The fade waits 100 ms and then runs for 300 ms, so the transition ends and sets loaded about
    // 400 ms after it starts.
    Transition fade = new Fade();
    fade.setStartDelay(100L);
    fade.setDuration(300L);

    fade.addListener(transitionListener);

    // The navigation bar background and the back arrow are left out of the fade and stay in place
    // while the rest of the screen fades.
    fade.excludeTarget(android.R.id.navigationBarBackground, true);
    fade.excludeTarget(R.id.back_arrow_ib, true);
    getWindow().setExitTransition(fade);
    getWindow().setEnterTransition(fade);

    setContentView(R.layout.activity_detail);
    // With overlap disabled, the enter transition waits until the previous screen's exit has
    // finished, and the return likewise.
    getWindow().setAllowEnterTransitionOverlap(false);
    getWindow().setAllowReturnTransitionOverlap(false);

    // Records this screen's simple class name and the foreground state in an ActivityInfo.
    screenState = new ActivityInfo();

    screenState.setName(this.getClass().getSimpleName());

    screenState.setState(ActivityStackManager.foreground);

    // This list has no @BindView, so it is found by hand; it lays out alternative providers in one
    // horizontal row.
    alternativePlayerList = (RecyclerView) findViewById(R.id.alternative_player_list);

    alternativePlayerList.setHasFixedSize(true);

    alternativePlayerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    // Injection fills the @Inject fields and ButterKnife fills the @BindView fields; both have to
    // finish before bindDetailViews, bindBackground and refreshState touch managers or views.
    DaggerUtil.inject(this);

    ButterKnife.bind(this);

    // The callback manager exists from here on, so onActivityResult can always forward to it;
    // shareOnFacebook replaces it with a new one for each share.
    facebookCallbackManager = com.facebook.CallbackManager.Factory.create();

    storagePermission = new StoragePermissionHelper(this);

    // Without a Video under "place_id" the screen finishes at once, before any view binding,
    // EventBus registration or polling.
    mVideo = (Video) getIntent().getSerializableExtra("place_id");

    openedRecursively = getIntent().getBooleanExtra("RECURSIVE", false);

    if (mVideo == null) {

      exitScreen();

      return;
    }

    // The cast list starts empty on every creation, including recreation, so it is loaded here.
    if (personalities.isEmpty()) {

      startBackgroundLoad(this, mVideo.getTitle(), mVideo.getType());
    }

    contentType = getIntent().getIntExtra("isplay", -1);

    // Position of the item in the caller's list, returned with a deletion so the caller can find
    // the row.
    outerAdapterPosition = getIntent().getIntExtra(AppConfig.positionKey, -1);

    // Content type of the caller's list, read from AppConfig.contentTypeKey and returned with a
    // deletion.
    contentType = getIntent().getIntExtra(AppConfig.contentTypeKey, -1);

    AnalyticsTracker.trackScreenValue(this, "app_content_detail_screen_shown", "skuId", mVideo != null ? mVideo.getSkuId() : "null");

    placeImageView = (ImageView) findViewById(R.id.placeImage);

    TextView titleText = (TextView) findViewById(R.id.title);

    descriptionView = (TextView) findViewById(R.id.description);

    // Needs descriptionView, found just above, because it writes the combined description into it.
    bindDetailViews();

    // On first creation only, albums and videos whose children are episodes hide the primary
    // button area and the tip and show an AlbumFragment in container_frame; after recreation the
    // fragment manager restores the fragment it already holds.
    if (savedInstanceState == null && (mVideo.getType().equals("Video Album") || (mVideo.getChildType() != null && mVideo.getChildType().equals("Episode")))) {

      findViewById(R.id.primary_btn_layout).setVisibility(View.GONE);

      sampletipText.setVisibility(View.GONE);

      showAlbumFragment();
    }
    // A missing title becomes an empty string, so the title view never shows "null".
    String displayText = mVideo.getTitle() != null ? mVideo.getTitle() : "";

    titleText.setText(displayText != null ? displayText : "");

    primaryDarkColor = getResources().getColor(R.color.primary_dark);

    // The maturity banner appears only for videos marked "high" while
    // AppPreferences.isAgeRestricted is false for this context.
    if (mVideo.getMaturity() != null && mVideo.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(this)) {

      maturityLayout.setVisibility(View.VISIBLE);
    }
    else {

      maturityLayout.setVisibility(View.GONE);
    }
    bindBackground();

    // Registering also delivers the last sticky ContentStateEvent to onStickyEvent straight away,
    // so refreshState can already run here, after the views have been bound.
    org.greenrobot.eventbus.EventBus.getDefault().register(this);

    // refreshState hides this menu again, and only showLockedState and showUnlockedState make it
    // visible once more.
    findViewById(R.id.floating_menu).setVisibility(View.VISIBLE);

    // Starts the progress poll; it stops after the first run unless the synced state is queued or
    // downloading.
    handler.post(runnable);

    if (mVideo.getYoutubeCode() != null) {

      loadYoutubeInfo(mVideo.getYoutubeCode());
    }

    findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        openGoogleSearch("Watch", null, null);
      }
    });

    // Both this task and loadCategoryVideos go through AsyncTask.execute, which runs tasks one at
    // a time, so the categories from the extra come first in categoriesList and the child rows are
    // appended after them.
    loadCategoriesAsync();

    if (mVideo.getType() != null) {

      loadCategoryVideos(mVideo.getType());
    }

    // The related SKU array is wrapped in a one-element String[][] because the task takes arrays
    // of arrays as its varargs.
    if (mVideo.getRelatedSkus() != null && mVideo.getRelatedSkus().length > 0) {

      new RelatedVideosTask(this).execute(new String[][]{mVideo.getRelatedSkus()});
    }
  }


  /**
   * Runs only when the video has no description. It looks up the video named by the
   * AppConfig.skuKey extra, takes up to three related videos from the repository, then appends up
   * to three more by SKU and orders the result with PosterBinder.filterByStateAsc. No UI is
   * updated from here; relatedVideos is only replaced.
   */
  private void loadRelatedAsync() {

    AsyncTask<Void, Void, Void> relatedVideosTask = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {

        Video video = contentManager.getVideoBySku(getIntent().getStringExtra(AppConfig.skuKey));

        if (parseContentRepository != null) {

          relatedVideos = parseContentRepository.getRelated(video, 3);

          List<Video> videos = contentManager.getVideosBySkuList(parseContentRepository.getRelatedSkus());

          // counter counts only videos that were added, so a skipped adult video does not use up
          // one of the three places. With five SKUs whose second is blocked, the first, third and
          // fourth are added and the loop then stops.
          int counter = 0;

          for (Video video1 : videos) {

            // Videos with maturity "high" are left out while AppPreferences reports adult content
            // as blocked; unknown maturity is kept.
            if (AppPreferences.isAdultContentBlocked(getApplicationContext()) && video1.getMaturity() != null && video1.getMaturity().equals("high")) {

              continue;
            }
            relatedVideos.add(video1);

            counter++;

            if (counter == 3) {

              break;
            }
          }
          relatedVideos = PosterBinder.filterByStateAsc(relatedVideos);
        }
        return null;
      }
    };
    relatedVideosTask.execute();
  }


  /**
   * Splits the "category" extra on commas without trimming, so "Movie,Trailer" gives two rows
   * while "Movie, Trailer" gives "Movie" and " Trailer". A missing extra adds nothing, yet the
   * list is still built after the task finishes.
   */
  private void loadCategoriesAsync() {

    AsyncTask<Void, Void, Void> categoriesAsyncTask = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... voids) {

        String categoryString = getIntent().getStringExtra("category");

        if (categoryString != null) {

          categoriesList.addAll(Arrays.asList(categoryString.split(",")));
        }
        return null;
      }


      @Override
      protected void onPostExecute(Void aVoid) {

        setupNavigationList();
      }
    };
    categoriesAsyncTask.execute();
  }


  /**
   * Runs on the UI thread after startBackgroundLoad. The adapter holds the same personalities list
   * the loaders filled, and the heading shows only when this runs, which is only when at least one
   * entry was found.
   */
  final void setupCastList() {

    RecyclerView castRecycler = (RecyclerView) findViewById(R.id.cast_recyclerview);

    castRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

    castAdapter = new CastAdapter(this, personalities);

    castRecycler.setAdapter(castAdapter);

    findViewById(R.id.cast_heading).setVisibility(View.VISIBLE);

    animateViewIn(castRecycler);
  }


  /**
   * With artist ids, the entries Parse resolves are tagged with setCurrentFacet and added first;
   * names from the first comma-separated artist string whose index is past the resolved count are
   * then added as plain entries. Resolving two ids for "A,B,C,D" adds C and D by name. Without
   * ids, every comma-separated name from getAllArtist is added, with nothing added for an empty
   * string.
   */
  final void loadArtistsFacets(PersonalityRepository personalityRepository) {

    if (mVideo.getArtistsIds() != null && mVideo.getArtistsIds().length > 0) {

      List<String> ids = new ArrayList<>();

      Collections.addAll(ids, mVideo.getArtistsIds());

      List<Personalities> relatedPersonalities = personalityRepository.findPersonalities(ids);

      if (relatedPersonalities != null && relatedPersonalities.size() > 0) {

        tagFacets(relatedPersonalities, "Artist");

        personalities.addAll(relatedPersonalities);
      }
      int size = 0;

      if (relatedPersonalities != null) {

        size = relatedPersonalities.size();
      }
      if (mVideo.getArtists() != null && mVideo.getArtists()[0] != null) {

        // Splitting on the escaped comma is the same as splitting on a plain comma; names keep any
        // spaces around them.
        String[] personalityList = mVideo.getArtists()[0].split("\\,");

        if (personalityList.length > size) {
          for (; size < personalityList.length; size++) {

            Personalities personalities = new Personalities();

            personalities.setName(personalityList[size]);

            personalities.setFacets("Artist");

            this.personalities.add(personalities);
          }
        }
      }
    }
    else {

      String artistList = mVideo.getAllArtist();

      if (artistList.length() > 0) {

        String[] artists = artistList.split(",");

        for (String artist : artists) {

          Personalities personalities = new Personalities();

          personalities.setName(artist);

          personalities.setFacets("Artist");

          this.personalities.add(personalities);
        }
      }
    }
  }


  /**
   * Same approach as loadArtistsFacets under the "Music" facet, but the fallback without ids reads
   * the first music string and skips blank or whitespace-only names, so "X,,Y" adds only X and Y.
   */
  final void loadMusicFacets(PersonalityRepository personalityRepository) {

    if (mVideo.getMusicId() != null && mVideo.getMusicId().length > 0) {

      List<String> ids = new ArrayList<>();

      Collections.addAll(ids, mVideo.getMusicId());

      List<Personalities> relatedPersonalities = personalityRepository.findPersonalities(ids);

      if (relatedPersonalities != null && relatedPersonalities.size() > 0) {

        tagFacets(relatedPersonalities, "Music");

        personalities.addAll(relatedPersonalities);
      }
      int size = 0;

      if (relatedPersonalities != null) {

        size = relatedPersonalities.size();
      }
      if (mVideo.getMusic() != null && mVideo.getMusic()[0] != null) {

        String[] personalityList = mVideo.getMusic()[0].split("\\,");

        if (personalityList.length > size) {
          for (; size < personalityList.length; size++) {

            Personalities personalities = new Personalities();

            personalities.setName(personalityList[size]);

            personalities.setFacets("Music");

            this.personalities.add(personalities);
          }
        }
      }
    }
    else if (mVideo.getMusic() != null && mVideo.getMusic()[0] != null) {

      String[] personalityList = mVideo.getMusic()[0].split(",");

      if (personalityList.length != 0) {
        for (String personalityName : personalityList) {

          if (personalityName == null || personalityName.trim().length() == 0) {

            continue;
          }
          Personalities personalities = new Personalities();

          personalities.setName(personalityName);

          personalities.setFacets("Music");

          this.personalities.add(personalities);
        }
      }
    }
  }


  /**
   * With singer ids only the resolved entries are added and no names are filled in after them.
   * Without ids, ", " is turned into "," before splitting, so "X, Y" becomes X and Y with no
   * leading space; an empty singers string adds nothing.
   */
  final void loadSingerFacets(PersonalityRepository personalityRepository) {

    if (mVideo.getSingerIds() != null && mVideo.getSingerIds().length > 0) {

      List<String> ids = new ArrayList<>();

      Collections.addAll(ids, mVideo.getSingerIds());

      List<Personalities> relatedPersonalities = personalityRepository.findPersonalities(ids);

      if (relatedPersonalities != null && relatedPersonalities.size() > 0) {

        tagFacets(relatedPersonalities, "Singer");

        personalities.addAll(relatedPersonalities);
      }
    }
    else if (mVideo.getSingers() != null && !Objects.equals(mVideo.getSingers(), "")) {

      String[] personalityList = mVideo.getSingers().replace(", ", ",").split(",");

      for (String singer : personalityList) {

        Personalities personalities = new Personalities();

        personalities.setName(singer);

        personalities.setFacets("Singer");

        this.personalities.add(personalities);
      }
    }
  }


  /**
   * Changes the given entries in place, so the same objects carry the facet when they are added to
   * personalities.
   */
  private void tagFacets(List<Personalities> personalities, String facetName) {

    for (Personalities personalities1 : personalities) {

      personalities1.setCurrentFacet(facetName);
    }
  }


  /**
   * Same pattern as loadSingerFacets for directors, reading the first director string and
   * normalizing ", " before the split when no director ids exist.
   */
  final void loadDirectorFacets(PersonalityRepository personalityRepository) {

    if (mVideo.getDirectorId() != null && mVideo.getDirectorId().length > 0) {

      List<String> ids = new ArrayList<>();

      Collections.addAll(ids, mVideo.getDirectorId());

      List<Personalities> relatedPersonalities = personalityRepository.findPersonalities(ids);

      if (relatedPersonalities != null && relatedPersonalities.size() > 0) {

        tagFacets(relatedPersonalities, "Director");

        personalities.addAll(relatedPersonalities);
      }
    }
    else if (mVideo.getDirector() != null && mVideo.getDirector()[0] != null) {

      String[] personalityList = mVideo.getDirector()[0].replace(", ", ",").split(",");

      for (String director : personalityList) {

        Personalities personalities = new Personalities();

        personalities.setName(director);

        personalities.setFacets("Director");

        this.personalities.add(personalities);
      }
    }
  }


  /**
   * Loads child or parent rows off the main thread. Since it runs after the categories task, its
   * result decides in the end: with no map entries the navigation list is hidden even if the
   * categories task showed it, and otherwise the list is rebuilt with the new rows.
   */
  private void loadCategoryVideos(final String type) {

    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... voids) {

        loadChildVideos(type);

        return null;
      }


      @Override
      protected void onPostExecute(Void video) {

        if (map != null && categoriesList != null && map.size() > 0) {

          setupNavigationList();
        }
        else {

          findViewById(R.id.navigation_recyclerview).setVisibility(View.GONE);
        }
      }
    };
    task.execute();
  }


  /**
   * Builds a fresh adapter on every call over the shared map and categoriesList, so a second call
   * replaces the first adapter rather than updating it. Items are shown with the library content
   * state and stable ids.
   */
  final void setupNavigationList() {

    outerRecyclerAdapter = new OuterRecyclerAdapter(this, map, categoriesList, new ArrayList<Video>());

    outerRecyclerAdapter.setOuterNestedItemClickListener(nestedItemListener);

    outerRecyclerAdapter.setChildFragmentManager(getSupportFragmentManager());

    outerRecyclerAdapter.setContentType(ContentState.CURRENT_STATE_LIBRARY.getValue());

    outerRecyclerAdapter.setHasStableIds(true);

    WrapperLinearLayoutManager manager = new WrapperLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    RecyclerView outerRecycler = (RecyclerView) findViewById(R.id.navigation_recyclerview);

    outerRecycler.setLayoutManager(manager);

    outerRecycler.setAdapter(outerRecyclerAdapter);

    outerRecycler.setVisibility(View.VISIBLE);

    animateViewIn(outerRecycler);
  }


  /**
   * Loads the fade-in with a 200 ms start offset and attaches it to the view rather than starting
   * it directly; the listener callbacks are empty.
   */
  void animateViewIn(View outerRecycler) {

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);

    animation.setStartOffset(200L);

    animation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {

      }


      @Override
      public void onAnimationEnd(Animation animation) {

      }


      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    outerRecycler.setAnimation(animation);
  }


  /**
   * Runs on a background thread and blocks on ListsHandler lookups that can throw ParseException.
   * Callers pass a non-null type, since a switch on a null String throws. A failing lookup is
   * printed and leaves its list null, so that row is skipped.
   */
  final void loadChildVideos(String parentType) {

    ListsHandler listHandler = new ListsHandler(this);

    List<Video> videos = null;

    List<Video> trailers = null;
    switch (parentType) {

      // A movie gets two possible rows: its albums and its trailers, both found by parentSku equal
      // to the movie's own skuId.
      case "Movie":

        try {

          videos = listHandler.getVideoBySku(mVideo.getLanguage(), "parentSku", mVideo.getSkuId(), "Video Album");

          trailers = listHandler.getVideoBySku(mVideo.getLanguage(), "parentSku", mVideo.getSkuId(), "Trailer");
        }
        catch (ParseException e) {
          e.printStackTrace();
        }
      break;

      case "Video Album":

        try {

          videos = listHandler.getVideoBySku(mVideo.getLanguage(), "skuId", mVideo.getParentSku(), "Movie");
        }
        catch (ParseException e) {
          e.printStackTrace();
        }
      break;

      // An episode looks up its parent by skuId with a null type, so the parent row is accepted
      // whatever its type.
      case "Episode":

        try {
          videos = listHandler.getVideoBySku(mVideo.getLanguage(), "skuId", mVideo.getParentSku(), null);
        }
        catch (ParseException e) {
          e.printStackTrace();
        }
      break;

      case "Video Song":

        try {

          videos = listHandler.getVideoBySku(mVideo.getLanguage(), "skuId", mVideo.getParentSku(), "Video Album");
        }
        catch (ParseException e) {
          e.printStackTrace();
        }
      break;

      case "Trailer":

        try {

          videos = listHandler.getVideoBySku(mVideo.getLanguage(), "skuId", mVideo.getParentSku(), "Movie");
        }
        catch (ParseException e) {
          e.printStackTrace();
        }
      break;

      // A serial uses its comma-separated child SKU list when present; otherwise it looks up
      // children by parentSku, of its child type or of "Episode" when none is set.
      case "Serial Video":

        try {

          LOG.info("CTP SERIAL " + mVideo.getType() + " " + mVideo.getChildSkus() + " " + mVideo.getChildType());

          String childType = mVideo.getChildType() == null ? "Episode" : mVideo.getChildType();

          if (mVideo.getChildSkus() != null) {

            videos = listHandler.getVideoBySku(Arrays.asList(mVideo.getChildSkus().split(",")));
          }
          else {

            videos = listHandler.getVideoBySku(mVideo.getLanguage(), "parentSku", mVideo.getSkuId(), childType);
          }
        }
        catch (ParseException e) {
          e.printStackTrace();
        }
      break;

      default:
      break;
    }

    // Each list is keyed by the type of its first video. A movie with three albums and one trailer
    // ends with map holding "Video Album" to three videos and "Trailer" to one, and those two
    // names appended to categoriesList.
    if (videos != null && videos.size() > 0) {

      firstCategoryVideos.addAll(videos);

      String type = videos.get(0).getType();

      LOG.info("MAP : " + parentType);

      map.put(type, firstCategoryVideos);

      categoriesList.add(type);
    }
    if (trailers != null && trailers.size() > 0) {

      secondCategoryVideos.addAll(trailers);

      String type = trailers.get(0).getType();

      map.put(type, secondCategoryVideos);

      categoriesList.add(type);
    }
  }


  /**
   * Slides the report-issue button in from the right.
   */
  final void animateReportIssue() {

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_slide_in_from_right);

    findViewById(R.id.menu_report_issue).startAnimation(animation);
  }


  /**
   * The four loaders run one after another in this thread, so cast order is artists, music,
   * singers, directors. title and type are only logged.
   */
  private void startBackgroundLoad(final Context context, final String title, final String type) {

    Thread thread = new Thread(new Runnable() {

      @Override
      public void run() {

        LOG.info("Opened " + title + " of type " + type);

        // The cast: personalities resolved from Parse by id, else the names in the video.
        PersonalityRepository personalityRepository = PersonalityRepository.getInstance();
        loadArtistsFacets(personalityRepository);
        loadMusicFacets(personalityRepository);
        loadSingerFacets(personalityRepository);
        loadDirectorFacets(personalityRepository);
        if (!personalities.isEmpty()) {
          runOnUiThread(new Runnable() {

            @Override
            public void run() {

              setupCastList();
            }
          });
        }
      }
    });
    thread.start();
  }


  /**
   * reportType is 1 for streamable and downloadable, 2 for streamable only, and 3 for neither; a
   * downloadable video that cannot be streamed gets no reportType in the bundle.
   */
  @butterknife.OnClick
  void showReportIssueLayout() {

    CustomBottomSheetDialogFragment bottomSheetDialogFragment = new MyBottomSheetDialogFragment();

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBaseData(this, "Feedback", 19);

    Bundle bundle = new Bundle();

    bundle.putString(AppConfig.skuKey, mVideo.getSkuId());

    if (mVideo.isStreamable() && mVideo.isDownloadable()) {

      bundle.putInt("reportType", 1);
    }
    else if (mVideo.isStreamable() && !mVideo.isDownloadable()) {

      bundle.putInt("reportType", 2);
    }
    else if (!mVideo.isStreamable() && !mVideo.isDownloadable()) {

      bundle.putInt("reportType", 3);
    }
    LOG.info("VDA " + mVideo.isStreamable() + " " + mVideo.isDownloadable());

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBundle(bundle);

    bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottomSheet");
  }


  /**
   * Redraws the state each time the screen comes back, for example from the player or the download
   * queue, since those can change the stored video.
   */
  @Override
  public void onResume() {

    super.onResume();

    refreshState();
  }


  /**
   * The delete button is hidden for library items and shown with PosterBinder's label for any
   * other state, with the floating menu closed without animation first. The secondary button is
   * hidden here and shown again only by the locked and unlocked states, which refreshState calls
   * afterwards.
   */
  public void updateDeleteButton() {

    if (mVideo.getContentState() == ContentState.CURRENT_STATE_LIBRARY.getValue()) {

      deleteImageButton.setVisibility(View.GONE);
    }
    else {
      deleteImageButton.setVisibility(View.VISIBLE);

      if (floatingMenu.isOpened()) {

        floatingMenu.close(false);
      }
      deleteImageButton.setLabelText(PosterBinder.getDeleteLabel(mVideo));
    }
    btnSecondaryState.setVisibility(View.GONE);

    LOG.info("Video is paid: " + mVideo.isPaid());

  }


  /**
   * Sendable videos go to the local player. Otherwise, with a network, checks run in order: albums
   * open the in-app YouTube player; streamable videos with a YouTube code open the YouTube app
   * activity when that package is installed, else the YouTube link; non-streamable videos open the
   * search screen; then the first available provider is launched; and with none left the search
   * screen opens.
   */
  @butterknife.OnClick
  void startVideo() {

    if (PosterBinder.isSendable(mVideo)) {

      startPlayerViewActivity();

      return;
    }
    Log.d("VDA", " " + mVideo.isStreamable() + " " + mVideo.getYoutubeCode());

    // Filled once here and kept; showLibraryState and bindStreamSource may replace it later.
    if (availableCodes == null) {

      availableCodes = mVideo.getAvailableCodes(AppConfig.providerNames);
    }

    if (NetworkUtils.isConnectedToOtherNetwork(this)) {

      if (mVideo.getType().equals("Video Album")) {

        openYoutubePlayer();
      }
      else if (mVideo.isStreamable() && mVideo.getYoutubeCode() != null) {

        if (AppHelper.isAppInstalled(this, "com.google.android.youtube")) {

          startYoutubeActivity(mVideo);
        }
        else {

          openYoutubeLink(mVideo.getYoutubeCode());
        }
      }
      else if (!mVideo.isStreamable()) {

        openGoogleSearch("Watch", null, null);
      }
      else if (availableCodes.size() > 0) {

        launchPlayerApp(availableCodes.get(0).toLowerCase());
      }
      else {

        openGoogleSearch("Watch", null, null);
      }
    }
    else {

      AppHelper.showShortToast(this, "Please Connect to Internet!");
    }
  }


  /**
   * Starts PlayerView in streaming, full mode. The analytics type is "Full" when a 360p size is
   * known and "Sample" when it is 0.
   */
  private void openSadakPlayer() {

    Intent sadakPlayer = new Intent(this, PlayerView.class);
    sadakPlayer.putExtra("place_id", mVideo);
    sadakPlayer.putExtra("skuId", mVideo.getSkuId());
    sadakPlayer.putExtra("streaming", true);
    sadakPlayer.putExtra("is_full", true);

    startActivity(sadakPlayer);

    logStreamPlay(mVideo.getSkuId(), mVideo.getSize360p() > 0 ? "Full" : "Sample");
  }


  /**
   * Carries the YouTube code, SKU and last seek time, plus the alternate when set; albums also get
   * the album flag and the whole Video. The network is checked again here because launchPlayerApp
   * can reach this method from the alternative provider list.
   */
  private void openYoutubePlayer() {

    Intent youtubePlayer = new Intent(this, MyYouTubeActivity.class);
    youtubePlayer.putExtra("youtubeCode", mVideo.getYoutubeCode());
    youtubePlayer.putExtra("skuId", mVideo.getSkuId());
    youtubePlayer.putExtra("lastSeekTime", mVideo.getLastSeekTime());

    if (mVideo.getAlternate() != null) {

      youtubePlayer.putExtra("alternate", mVideo.getAlternate());
    }

    if (mVideo.getType().equals("Video Album")) {

      youtubePlayer.putExtra("album", true);

      youtubePlayer.putExtra("video", mVideo);
    }

    if (NetworkUtils.isConnectedToOtherNetwork(VideoDetailActivity.this)) {

      startActivity(youtubePlayer);
    }
    else {

      AppHelper.showShortToast(VideoDetailActivity.this, "Please connect to Internet!");
    }
  }


  /**
   * The sheet shows how much has been downloaded and a poster picked in order: YouTube thumbnail
   * when a code exists, then the tile URL when the video has a tile, then the poster path that can
   * be shown. "Delete" closes the screen with a deletion result.
   */
  private void showDeleteSheet() {

    CustomBottomSheetDialogFragment bottomSheetDialogFragment = new MyBottomSheetDialogFragment();

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBaseData(this, mVideo.getTitle(), 2);

    Bundle args = new Bundle();

    args.putString(AppConfig.titleKey, mVideo.getTitle());

    args.putString("message", mVideo.getSizeWithProgress() + " downloaded.");

    String posterPath;

    // A YouTube code of length 0 counts as missing, so the tile or poster path is used.
    if (mVideo.getYoutubeCode() != null && mVideo.getYoutubeCode().length() > 0) {

      posterPath = ContentItem.getYoutubeUrl(mVideo.getYoutubeCode());
    }
    else {
      if (mVideo.isHasTile()) {

        posterPath = ContentItem.getTileUrl(mVideo.getSkuId(), mVideo.getLanguage());
      }
      else {

        posterPath = mVideo.getShowablePosterPath(this);
      }
    }
    args.putString(AppConfig.posterPathKey, posterPath);

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBaseData(this, mVideo.getTitle(), 14);

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBundle(args);

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setPrimaryButtonText("Delete");

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setSecondaryButtonText("Remove");

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBottomSheetListener(new MyBottomSheetDialogFragment.BottomSheetListener() {

      @Override
      public void onPrimaryButtonClick(String message) {

        finishWithDeletion();
      }


      // "Remove" keeps the screen open. It resets the video to unlocked with 0 bytes downloaded
      // and stores that.
      @Override
      public void onSecondaryButtoClick(String message) {

        mVideo.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());

        mVideo.setDownloadedSize(null);

        contentManager.saveVideo(mVideo);
        showUnlockedState(mVideo);
      }
    });

    bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottomSheet");
  }


  /**
   * Acts only on videos outside the library state. The download is paused before the sheet opens,
   * and neither sheet button shown here resumes it.
   */
  @Optional
  @OnClick(R.id.menu_delete)
  void deleteContentItem() {

    if (mVideo.getContentState() != ContentState.CURRENT_STATE_LIBRARY.getValue()) {

      downloadManager.pauseDownload(mVideo.getSkuId());

      showDeleteSheet();
    }
  }


  /**
   * The caller receives the deleted videos under "place_id", the same key this screen reads its
   * video from, plus the positions and content type, with RESULT_OK.
   */
  private void finishWithDeletion() {

    LOG.info("---delete and exit " + outerAdapterPosition);

    Intent intent = new Intent();

    deletedVideos.add(mVideo);

    intent.putExtra("place_id", (Serializable) deletedVideos);

    deletedPositions.add(outerAdapterPosition);

    intent.putExtra(AppConfig.positionKey, (Serializable) deletedPositions);

    intent.putExtra(AppConfig.contentTypeKey, contentType);

    setResult(RESULT_OK, intent);

    finish();
  }


  /**
   * Only action code 42 is handled; any other code is ignored.
   */
  @Override
  public void onVideoAction(Video video, int actionCode, Object args) {

    if (actionCode == 42) {

      checkStorageThenDelete(video, actionCode);
    }
  }


  /**
   * The path checked is the first content path when the video has content paths and its poster
   * path otherwise. When StorageUtils2.canWriteToPath returns true, deletion waits for the
   * permission dialog to succeed; when it returns false, deletion happens at once.
   */
  public void checkStorageThenDelete(Video video, int actionType) {

    boolean needsAuthorization = StorageUtils2.canWriteToPath(this, video.getContentPaths() != null ? video.getContentPaths()[0] : video.getPosterPath(), false);

    if (needsAuthorization) {

      storagePermission.showAuthorizeDialog(new StoragePermissionHelper.StoragePermissionListener() {

        @Override
        public void onPermissionRequestSuccess() {

          finishWithDeletion();
        }
      });
    }
    else {

      finishWithDeletion();
    }
  }


  /**
   * Fills the metadata chips and hides each one whose value is missing: duration 0, blank genre or
   * language, and year 0. Only the first genre is shown, so "Drama,Action" shows "Drama".
   */
  private void bindDetailViews() {

    // With a referral amount of 5 the label reads "+5 Coin(s)".
    shareLinkButton.setLabelText("+" + AppConfig.shareReferralAmount + " Coin(s)");

    if (mVideo.getDuration() > 0) {

      durationText.setText(TimeUtils.formatDurationShort(mVideo.getDuration(), false));
    }
    else {

      durationText.setVisibility(View.GONE);
    }
    if (mVideo.getGenre() != null && mVideo.getGenre().trim().length() > 0) {

      String[] genres = mVideo.getGenre().split(",");

      genreText.setText(genres[0]);
    }
    else {

      genreText.setVisibility(View.GONE);
    }
    if (mVideo.getLanguage() != null && mVideo.getLanguage().trim().length() > 0) {

      languageText.setText(mVideo.getLanguage());
    }
    else {

      languageText.setVisibility(View.GONE);
    }
    if (mVideo.getYear() > 0) {

      yearText.setText("" + mVideo.getYear());
    }
    else {

      yearText.setVisibility(View.GONE);
    }

    // The left sticker shows only in the library or queued state and only when the sticker text is
    // non-empty.
    if (mVideo.getSticker() != null && mVideo.getSticker().length() > 0 && (mVideo.getContentState() == ContentState.CURRENT_STATE_LIBRARY.getValue() || mVideo.getContentState() == ContentState.CURRENT_STATE_QUEUED.getValue())) {

      TextView stickerTextView = (TextView) findViewById(R.id.sticker_text_left);

      stickerTextView.setText(mVideo.getSticker());
    }
    else {
      findViewById(R.id.sticker_text_left).setVisibility(View.GONE);
    }

    // The right sticker appears only for library videos that are offline and marked coming soon.
    if (mVideo.getContentState() == ContentState.CURRENT_STATE_LIBRARY.getValue() && !mVideo.isOnline()) {

      if (mVideo.isComingSoon()) {

        TextView stickerTextView = (TextView) findViewById(R.id.sticker_text_right);

        stickerTextView.setText(getString(R.string.coming_soon));
      }
      else {

        findViewById(R.id.sticker_text_right).setVisibility(View.GONE);
      }
    }
    else {

      findViewById(R.id.sticker_text_right).setVisibility(View.GONE);
    }
    // The locale title and description are joined by a newline: "X" and "Y" give "X\nY", and a
    // description alone gives "\nY". When both are empty the description area is hidden and
    // related videos are loaded instead.
    String description = (mVideo.getLocaleTitle() != null ? mVideo.getLocaleTitle() : "") + (mVideo.getDescription() != null && !mVideo.getDescription().isEmpty() ? "\n" + mVideo.getDescription() : "");

    if (description.length() > 0) {

      this.description = description;

      descriptionView.setText(description);

      PosterBinder.expand(descriptionView);
    }
    else {

      findViewById(R.id.collapse_button).setVisibility(View.GONE);

      descriptionView.setVisibility(View.GONE);

      loadRelatedAsync();
    }
  }


  /**
   * Replaces whatever is in container_frame with an AlbumFragment that receives the whole video
   * and a parentSku argument.
   */
  private void showAlbumFragment() {

    AlbumFragment albumFragment = new AlbumFragment();

    Bundle bundle = new Bundle();

    bundle.putSerializable("video", mVideo);

    bundle.putString("parentSku", "Episode".equals(mVideo.getChildType()) ? mVideo.getParentSku() == null ? mVideo.getParentSku() : mVideo.getSkuId() : null);

    albumFragment.setArguments(bundle);

    getSupportFragmentManager().beginTransaction().replace(R.id.container_frame, albumFragment).commit();
  }


  /**
   * Each press switches descriptionView between PosterBinder.collapse and PosterBinder.expand:
   * with the flag clear it collapses and sets the flag, and with it set it expands and clears it.
   * Opening this also expands the comment list and clears commentsVisible if that panel was on.
   */
  @butterknife.OnClick
  void displayMore() {

    LOG.info("ON INFO " + descriptionExpanded + " " + commentsVisible + " " + description);

    descriptionView.setVisibility(View.VISIBLE);

    descriptionView.setText(description);

    if (descriptionExpanded) {

      descriptionExpanded = false;

      PosterBinder.expand(descriptionView);
    }
    else {
      if (commentsVisible) {

        PosterBinder.expand(commentRecycler);

        commentsVisible = false;
      }
      descriptionExpanded = true;

      PosterBinder.collapse(descriptionView);
    }
  }


  /**
   * When comments are visible, both flags are cleared, the comment list is expanded, and its
   * background turns white 200 ms later. Otherwise the comment adapter is built on first use, the
   * list is made visible and collapsed, and the description flag is cleared.
   */
  @butterknife.OnClick
  void displayComment() {

    LOG.info("ON INFO COMMENT " + descriptionExpanded + " " + commentsVisible + " " + commentRecycler.getVisibility());

    descriptionView.setText(commentText);

    if (commentsVisible) {

      if (descriptionExpanded) {

        descriptionExpanded = false;
      }
      commentsVisible = false;

      PosterBinder.expand(commentRecycler);

      // new Handler() binds to the looper of the calling thread, which is the main thread for a
      // click handler.
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {

          commentRecycler.setBackgroundResource(R.color.white);
        }
      }, 200L);
    }
    else {

      if (commentAdapter == null) {

        setupCommentList();
      }
      commentsVisible = true;

      commentRecycler.setVisibility(View.VISIBLE);

      if (descriptionExpanded) {

        descriptionExpanded = false;
      }
      PosterBinder.collapse(commentRecycler);
    }
  }


  /**
   * Movies show the background frame; with a tile the poster is fixed at the movie tile size and
   * centered, otherwise one of two backgrounds is picked by nextInt(2), which returns 0 or 1, and
   * the locale title is shown. Albums use a square frame with their tile or a placeholder. Other
   * videos use a YouTube thumbnail when not sendable and a code exists, and the plain poster
   * otherwise.
   */
  private void bindBackground() {

    int[] backgrounds = { R.drawable.background_video_1, R.drawable.background_video_3 };

    localeText.setVisibility(View.GONE);

    if (mVideo.getType() != null && mVideo.getType().equals("Movie")) {

      ImageView backgroundImageView = (ImageView) findViewById(R.id.background_frame);

      backgroundImageView.setVisibility(View.VISIBLE);

      if (mVideo.isHasTile()) {

        placeImageView.setScaleType(ImageView.ScaleType.FIT_XY);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppHelper.dpToPx(this, tileWidthDp), AppHelper.dpToPx(this, tileHeightDp));

        layoutParams.gravity = Gravity.CENTER;

        placeImageView.setLayoutParams(layoutParams);

        PosterBinder.bindMovieTile(placeImageView, backgroundImageView, mVideo, this);
      }
      else {

        PosterBinder.bindWithBackground(placeImageView, this.mVideo, null, this, backgrounds[new SecureRandom().nextInt(2)]);

        localeText.setText(mVideo.getLocaleTitle() != null ? mVideo.getLocaleTitle() : "");

        localeText.setVisibility(View.VISIBLE);
      }
    }
    else if (mVideo.getType() != null && mVideo.getType().equals("Video Album")) {

      ImageView backgroundImageView = (ImageView) findViewById(R.id.background_frame);

      backgroundImageView.setVisibility(View.VISIBLE);

      placeImageView.setScaleType(ImageView.ScaleType.FIT_XY);

      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppHelper.dpToPx(this, tileHeightDp), AppHelper.dpToPx(this, tileHeightDp));

      layoutParams.gravity = Gravity.CENTER;

      placeImageView.setLayoutParams(layoutParams);
      if (mVideo.isHasTile()) {

        PosterBinder.bindAlbumTile(placeImageView, backgroundImageView, mVideo, this);
      }
      else {

        placeImageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.album_placeholder));

        localeText.setText(mVideo.getLocaleTitle() != null ? mVideo.getLocaleTitle() : "");

        localeText.setVisibility(View.VISIBLE);
      }
    }
    else if (!PosterBinder.isSendable(mVideo) && mVideo.getYoutubeCode() != null) {

      PosterBinder.bindYoutubeThumbnail(placeImageView, mVideo, this);
    }
    else {
      PosterBinder.bindPoster(placeImageView, (ContentItem) mVideo, (Context) this);
    }
  }


  /**
   * Records a download click for the SKU with a fixed source label.
   */
  private void logDownloadClicked(String userInfo) {

    List<NameValuePair> nameValuePairs = new ArrayList<>();

    nameValuePairs.add(new NameValuePair("skuId", userInfo));

    nameValuePairs.add(new NameValuePair("source", "app_home_screen_shown"));

    AnalyticsTracker.trackEvent(VideoDetailActivity.this, "app_download_clicked", nameValuePairs);
  }


  private void logSendClicked(String skuId) {

    List<NameValuePair> nameValuePairs = new ArrayList<>();

    nameValuePairs.add(new NameValuePair("skuId", skuId));

    nameValuePairs.add(new NameValuePair("source", "app_send_click_detail"));

    AnalyticsTracker.trackEvent(this, "app_send_click_detail", nameValuePairs);
  }


  /**
   * Sends the SKU, title, type and language as one analytics event.
   */
  final void sendMixPanelGoogleEvents(String skuId, String title, String contentType, String language) {

    List<NameValuePair> nameValuePairs = new ArrayList<>();

    nameValuePairs.add(new NameValuePair("skuId", skuId));

    nameValuePairs.add(new NameValuePair("title", title));

    nameValuePairs.add(new NameValuePair("type", contentType));

    nameValuePairs.add(new NameValuePair("language", language));

    AnalyticsTracker.trackEvent(this, "app_google_now_clicked", nameValuePairs);
  }


  /**
   * Records a stream play for the SKU; userInfo becomes the event's type, such as "Full", "Sample"
   * or "youtube".
   */
  private void logStreamPlay(String skuId, String userInfo) {

    List<NameValuePair> nameValuePairs = new ArrayList<>();

    nameValuePairs.add(new NameValuePair("skuId", skuId));

    nameValuePairs.add(new NameValuePair("type", userInfo));

    AnalyticsTracker.trackEvent(VideoDetailActivity.this, "app_stream_play_clicked", nameValuePairs);
  }


  /**
   * While discovery is on in the default shared preferences, playback is refused with a toast;
   * otherwise PlayerView opens for a result that onActivityResult checks for a finished play.
   */
  @butterknife.OnClick
  void startPlayerViewActivity() {

    boolean discoveryState = SettingsPreferenceActivity.isDiscoverEnabled(PreferenceManager.getDefaultSharedPreferences(this));

    if (discoveryState) {

      AppHelper.showShortToast(this, "Stop sending to play the video");
    }
    else {

      Intent playerViewActivity = new Intent(this, PlayerView.class);
      playerViewActivity.putExtra("place_id", mVideo);
      playerViewActivity.putExtra("isdetails", true);
      startActivityForResult(playerViewActivity, 777);
    }
  }


  /**
   * A new callback manager is created for each share, so onActivityResult forwards to the manager
   * of the latest dialog. The title is the video title plus " from " and titleInfo when given, or
   * "Hurray!!!" with no title; the link comes from AppHelper.buildReferralMessage with the user's
   * referral code and the SKU.
   */
  final void shareOnFacebook(String videoTitle, String titleInfo) {

    facebookCallbackManager = com.facebook.CallbackManager.Factory.create();

    ShareLinkContent content = ((com.facebook.share.model.ShareLinkContent.Builder) new com.facebook.share.model.ShareLinkContent.Builder().setContentTitle(videoTitle != null ? videoTitle + (titleInfo == null ? "" : " from " + titleInfo) : "Hurray!!!").setQuote("Enjoyed watching \"" + (videoTitle != null ? videoTitle + (titleInfo == null ? "" : " from " + titleInfo) : " videos") + "\" on Sadak Play").setContentDescription(getString(R.string.fb_content_description)).setContentUrl(Uri.parse(AppHelper.buildReferralMessage(referralHandler.getCodeGenerated(), getString(R.string.play_store_url_only), "Facebook", mVideo.getSkuId())))).build();

    com.facebook.share.widget.ShareDialog shareDialog = new com.facebook.share.widget.ShareDialog(this);

    shareDialog.registerCallback(facebookCallbackManager, shareCallback);

    shareDialog.show(content, com.facebook.share.widget.ShareDialog.Mode.AUTOMATIC);
  }


  @Override
  public void onPause() {

    super.onPause();
  }


  /**
   * When this screen is the task root, MyHomeActivity is started before finishing, so closing this
   * screen leaves the home screen rather than ending the task.
   */
  @Override
  public void onBackPressed() {

    if (isTaskRoot()) {

      Intent homeIntent = new Intent(this, MyHomeActivity.class);

      startActivity(homeIntent);
    }
    exitScreen();
  }


  private void exitScreen() {

    finish();
  }


  /**
   * Click target bound by ButterKnife that runs the same path as the system back button.
   */
  @butterknife.OnClick
  void onBackpressed() {

    onBackPressed();
  }


  /**
   * Removing the pending poll keeps it from touching views after destroy, and unregistering stops
   * bus events from reaching this instance.
   */
  @Override
  public void onDestroy() {

    super.onDestroy();

    handler.removeCallbacks(runnable);

    org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // When the storage permission helper handles the result, the Facebook callback manager and the
    // player-result check are skipped.
    if (storagePermission.onActivityResult(requestCode, resultCode, data)) {

      AppHelper.showShortToast(this, "Storage is authorized. Perform your action now");
    }
    else {

      facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

      // 777 is the request code of the player started by startPlayerViewActivity
      if (requestCode == 777 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("isPlayed", false)) {

        showFbShareAlert();
      }
    }
  }


  /**
   * "Yes" shares the video title with no extra info; "No" does nothing.
   */
  private void showFbShareAlert() {

    AppHelper.showTwoButtonDialog(this, "Share on Facebook", "Tell your friends why you like Sadak Play?", new AppHelper.OnButtonClick() {

      @Override
      public void onPositionButtonClick() {

        shareOnFacebook(mVideo.getTitle(), null);
      }


      @Override
      public void onNegativeButtoClick() {

      }
    }, true, "Yes", "No");
  }


  /**
   * The analytics pairs are added in an anonymous ArrayList subclass's initializer. The price sent
   * is the offer price when above 0, otherwise the normal price, so offer 0 and price 30 send 30.
   */
  public void startSendActivity(final ContentItem contentItem) {

    AnalyticsTracker.trackEvent(getApplicationContext(), "app_send_content_clicked", new ArrayList<NameValuePair>() {

      {

        add(new NameValuePair("skuId", contentItem.getSkuId()));

        add(new NameValuePair("contentCategory", contentItem.getType()));

        add(new NameValuePair("source", "app_content_detail_screen_shown"));

        add(new NameValuePair("title", contentItem.getTitle()));
      }
    });

    Intent detailIntent = new Intent(this, SendModeActivity.class);

    detailIntent.putExtra("skuid", contentItem.getSkuId());

    detailIntent.putExtra("title", contentItem.getTitle());

    detailIntent.putExtra("poster", contentItem.getPosterPath());

    detailIntent.putExtra("size", contentItem.getSdSize());

    detailIntent.putExtra("price", contentItem.getOfferPrice() > 0 ? contentItem.getOfferPrice() : contentItem.getPrice());

    startActivity(detailIntent);
  }


  /**
   * Sendable videos go to the send screen first. Non-downloadable videos go to the first available
   * provider app, with a confirm dialog unless the remembered choice is set, and to a store
   * install dialog when that app is missing. Downloadable videos either open the queue, join the
   * running download's queue, or start DownloadService, and the state is redrawn at the end.
   */
  @butterknife.OnClick
  void download() {

    if (PosterBinder.isSendable(mVideo)) {

      logSendClicked(mVideo.getSkuId());

      startSendActivity(mVideo);

      return;
    }
    if (!mVideo.isDownloadable()) {

      // Reads availableCodes without refilling it, so it depends on refreshState or startVideo
      // having set it; with no providers the user only gets a toast.
      if (availableCodes.size() > 0) {
        final String currentProvider = availableCodes.get(0).toLowerCase();

        String title = "Downloadable On " + StringUtils.formatProviderName(currentProvider);

        if (AppHelper.isPackageInstalled(this, AppConfig.packageByProvider.get(currentProvider))) {

          if (AppPreferences.isRememberChoiceHotstar(this)) {

            if (NetworkUtils.isConnectedToOtherNetwork(this)) {
              if (currentProvider.startsWith("youtube")) {

                openYoutubeLink(mVideo.getYoutubeCode());
              }
              else if (currentProvider.startsWith("hotstar")) {

                openHotstar();
              }
              else {

                launchPlayerApp(currentProvider);
              }
            }
            else {

              AppHelper.showShortToast(this, "Please connect to Internet!");
            }
          }
          else {

            AppHelper.showOkayCheckboxDialog(this, title, "Do you want to launch " + StringUtils.formatProviderName(currentProvider) + "?", "OK", new AppHelper.OnButtonClick() {

              @Override
              public void onPositionButtonClick() {

                if (NetworkUtils.isConnectedToOtherNetwork(VideoDetailActivity.this)) {
                  if (currentProvider.startsWith("youtube")) {

                    openYoutubeLink(mVideo.getYoutubeCode());
                  }
                  else if (currentProvider.startsWith("hotstar")) {

                    openHotstar();
                  }
                  else {

                    launchPlayerApp(currentProvider);
                  }
                }
                else {

                  AppHelper.showShortToast(VideoDetailActivity.this, "Please connect to Internet!");
                }
              }


              @Override
              public void onNegativeButtoClick() {

              }
            }, true);
          }
        }
        else {

          AppHelper.showOkayDialog(this, title, "You must install " + StringUtils.formatProviderName(currentProvider) + " app", "Install " + StringUtils.formatProviderName(currentProvider), new AppHelper.OnButtonClick() {

            @Override
            public void onPositionButtonClick() {

              if (NetworkUtils.isConnectedToOtherNetwork(VideoDetailActivity.this)) {

                AppHelper.openPlayStore(VideoDetailActivity.this, AppConfig.packageByProvider.get(currentProvider));
              }
              else {

                AppHelper.showShortToast(VideoDetailActivity.this, "Please connect to Internet!");
              }
            }


            @Override
            public void onNegativeButtoClick() {

            }
          }, true);
        }
      }
      else {

        AppHelper.showShortToast(this, "Unavailable for download");
      }
    }
    else {

      // An item already downloading, paused or queued is not added again; the user is taken to the
      // queue, or back to the previous screen when this screen was opened from another detail
      // screen.
      if (downloadManager.isDownloading(mVideo) || mVideo.getContentState() == ContentState.CURRENT_STATE_PAUSED.getValue() || mVideo.getContentState() == ContentState.CURRENT_STATE_QUEUED.getValue()) {

        if (openedRecursively) {

          finish();
        }
        else {

          Intent downloadQueueActivity = new Intent(this, DownloadStatusActivity.class);

          startActivity(downloadQueueActivity);
        }
      }
      else {

        // While another download runs, the video joins the queue: a QUEUED DownloadState is posted
        // only when the queue has no entry for this SKU, and the video is marked favorite and
        // queued before the background update stores it.
        if (downloadManager.isDownloading()) {

          Video existingDownload = downloadManager.getQueuedVideo(mVideo.getSkuId());

          if (existingDownload == null) {

            org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadState(mVideo, false, false, false, false, "QUEUED"));
          }
          mVideo.setFavorite(true);

          mVideo.setContentState(ContentState.CURRENT_STATE_QUEUED.getValue());

          downloadManager.updateQueueStateInBackground(contentManager, true, ContentState.CURRENT_STATE_QUEUED.getValue(), mVideo);

          logDownloadClicked(mVideo.getSkuId());
        }
        else if (mVideo != null) {

          AppHelper.showShortToast(this, "Downloading video");

          LOG.info("Starting queued videos download....");

          // With nothing downloading, DownloadService gets a one-item list and the ADD_NEW
          // command; the state is set to queued locally and polling starts so progress shows right
          // away.
          Intent intent = new Intent(this, DownloadService.class);

          ArrayList<Video> videos = new ArrayList<Video>();
          videos.add(mVideo);
          intent.putExtra("video_t_d", videos);

          intent.putExtra("d_s_k", DownloadCommand.ADD_NEW.getCode());

          intent.putExtra("dn", true);

          startService(intent);

          mVideo.setContentState(ContentState.CURRENT_STATE_QUEUED.getValue());

          handler.post(runnable);

          downloadProgress.setVisibility(View.VISIBLE);

          logDownloadClicked(mVideo.getSkuId());
        }
      }
      refreshState();
    }
  }


  /**
   * getLaunchIntentForPackage returns null when the package is not installed, so callers check
   * that first, as download() does. If no activity takes the SEND intent, the provider code is
   * opened as a plain VIEW URL.
   */
  final void openHotstar() {

    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("in.startv.hotstar");
    launchIntent.setAction(Intent.ACTION_SEND);
    launchIntent.setData(Uri.parse(mVideo.getHotstarCode()));
    try {
      startActivity(launchIntent);
    }
    catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mVideo.getHotstarCode())));
    }
  }


  /**
   * Videos owned by "YOUTUBE_PAID" open the public watch URL in an outside viewer, and the in-app
   * intent built above is not used for them.
   */
  private void startYoutubeActivity(Video video) {

    String code = video.getYoutubeCode();

    String skuId = video.getSkuId();

    int lastSeekTime = video.getLastSeekTime();

    Intent intent = new Intent(this, MyYouTubeActivity.class);

    intent.putExtra("youtubeCode", code);

    intent.putExtra("skuId", skuId);

    intent.putExtra("lastSeekTime", lastSeekTime);

    if (video.getType().equals("Video Album")) {

      intent.putExtra("album", true);

      intent.putExtra("video", video);
    }
    if (video.getOwnerId() != null && video.getOwnerId().equals("YOUTUBE_PAID")) {

      Intent youtubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=" + video.getYoutubeCode()));

      startActivity(youtubeIntent);
    }
    else {

      startActivity(intent);
    }
  }


  /**
   * Tries the vnd.youtube: scheme first; when no installed app handles it, startActivity throws
   * ActivityNotFoundException and the https watch URL is opened instead. Either way nothing opens
   * without a network, only a toast.
   */
  final void openYoutubeLink(String youtubeCode) {

    Intent intent = null;
    try {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + youtubeCode));
      if (NetworkUtils.isConnectedToOtherNetwork(this)) {
        startActivity(intent);
      }
      else {

        AppHelper.showShortToast(VideoDetailActivity.this, "Please connect to Internet!");
      }
    }
    catch (ActivityNotFoundException ex) {
      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=" + youtubeCode));
      if (NetworkUtils.isConnectedToOtherNetwork(this)) {
        startActivity(intent);
      }
      else {

        AppHelper.showShortToast(VideoDetailActivity.this, "Please connect to Internet!");
      }
    }
  }


  /**
   * Opens the search screen with the video's most-watched value, SKU, type, language and a query
   * built by AppHelper.buildSearchQuery.
   */
  private void openGoogleSearch(String action, String query, String source) {

    Intent googleSearchIntent = new Intent(this, GoogleSearchActivity.class);

    googleSearchIntent.putExtra("mostWatched", mVideo.getMostWatched());

    googleSearchIntent.putExtra("skuId", mVideo.getSkuId());

    googleSearchIntent.putExtra("type", mVideo.getType());

    googleSearchIntent.putExtra("language", mVideo.getLanguage());

    googleSearchIntent.putExtra("query", AppHelper.buildSearchQuery(mVideo));

    startActivity(googleSearchIntent);
  }


  /**
   * Closes the floating menu with animation when open.
   */
  @butterknife.OnClick
  void closeFab() {

    if (floatingMenu.isOpened()) {

      floatingMenu.close(true);
    }
  }


  /**
   * Opens the share-link sheet with the title, poster, type, SKU, SD size and price, and with
   * credits set to false.
   */
  @butterknife.OnClick
  void shareLink() {

    CustomBottomSheetDialogFragment bottomSheetDialogFragment = new MyBottomSheetDialogFragment();

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBaseData(this, "Share Link", 7);

    Bundle args = new Bundle();

    args.putString(AppConfig.titleKey, mVideo.getTitle());

    args.putString(AppConfig.posterPathKey, mVideo.getPosterPath());

    args.putString(AppConfig.contentTypeKey, mVideo.getType());

    args.putBoolean(AppConfig.creditsKey, false);

    args.putString(AppConfig.skuKey, mVideo.getSkuId());

    args.putInt(AppConfig.sizeKey, mVideo.getSdSize());

    args.putInt(AppConfig.priceKey, mVideo.getPrice());

    ((MyBottomSheetDialogFragment) bottomSheetDialogFragment).setBundle(args);

    bottomSheetDialogFragment.show(getSupportFragmentManager(), "bottomSheet");
  }


  /**
   * Syncs mVideo first so the state chosen below is the queue's or store's. A sendable video gets
   * the send icon and "+10" for a share bonus of 10, or no text at 0; others show the size. The
   * floating menu is hidden and only the locked and unlocked branches show it again.
   */
  public void refreshState() {

    syncQueuedVideo();

    updateDeleteButton();

    if (PosterBinder.isSendable(mVideo)) {

      btnPrimaryState.setImageDrawable(ContextCompat.getDrawable(VideoDetailActivity.this, R.drawable.ico_send_primary_light_24dp));

      if (mVideo.getShareBonus() > 0) {

        txtPrimaryState.setText("+" + mVideo.getShareBonus());
      }
      else {

        txtPrimaryState.setVisibility(View.GONE);
      }
    }
    else {

      PosterBinder.setSize(txtPrimaryState, mVideo);
    }
    floatingMenu.setVisibility(View.GONE);

    // Stream labels are applied before the state branch, so showLibraryState can overwrite them
    // for providers and then reapply them for albums.
    if (mVideo.isStreamable()) {

      bindStreamSource();
    }
    if (mVideo.getContentState() == ContentState.CURRENT_STATE_LIBRARY.getValue()) {

      showLibraryState(mVideo);
    }
    else if (mVideo.getContentState() == ContentState.CURRENT_STATE_QUEUED.getValue()) {

      showQueuedState(mVideo);
    }
    else if (mVideo.getContentState() == ContentState.CURRENT_STATE_PAUSED.getValue()) {

      showPausedState(mVideo);
    }
    else if (mVideo.getContentState() == ContentState.CURRENT_STATE_LOCKED.getValue()) {

      showLockedState(mVideo);
    }
    else if (mVideo.getContentState() == ContentState.CURRENT_STATE_UNLOCKED.getValue()) {

      showUnlockedState(mVideo);
    }
    else if (mVideo.getContentState() == ContentState.CURRENT_STATE_DOWNLOADING.getValue()) {

      showDownloadingState(mVideo);
    }
  }


  /**
   * Reads mVideo rather than its parameter, as do the other show*State methods; the callers shown
   * all pass mVideo. A progress of 45 displays "45%".
   */
  public void showQueuedState(Video video) {

    btnSecondaryState.setVisibility(View.GONE);

    stateTextLayout.setVisibility(View.VISIBLE);

    stateProgressText.setVisibility(View.VISIBLE);

    stateProgressText.setText(mVideo.getProgress() + "%");
  }


  /**
   * Recomputes availableCodes. A downloadable video shows its size; a video with no providers
   * shows the grey unavailable icon instead. A streamable video with providers shows the first
   * one, and with more than one also lists the rest horizontally so that any of them can be
   * launched.
   */
  public void showLibraryState(Video video) {

    availableCodes = mVideo.getAvailableCodes(AppConfig.providerNames);

    sampletipText.setVisibility(View.VISIBLE);

    btnPrimaryState.setVisibility(View.VISIBLE);

    streamImageView.setVisibility(View.VISIBLE);

    if (mVideo.isDownloadable()) {

      txtPrimaryState.setVisibility(View.VISIBLE);
    }
    else if (availableCodes.size() <= 0) {

      btnUnavailable.setVisibility(View.VISIBLE);

      btnPrimaryState.setImageResource(R.drawable.ico_download_grey_24dp);

      txtPrimaryState.setVisibility(View.GONE);
    }
    Log.d(VideoDetailActivity.class.getName(), "Existplayers " + availableCodes.toString() + " " + mVideo.getSunnxtCode());

    if (mVideo.isStreamable()) {

      if (availableCodes.size() > 0) {

        sampleVideoText.setText("Watch\nNow");

        sampletipText.setText("On " + availableCodes.get(0));

        streamImageView.setImageResource(AppConfig.iconForProvider(availableCodes.get(0)));

        if (availableCodes.size() > 1) {

          alternativePlayerList.setVisibility(View.VISIBLE);

          alternativePlayerList.setAdapter(new AlternativePlayerAdapter(availableCodes, new AlternativePlayerListener() {

            @Override
            public void onPlayerSelected(String provider, int position) {

              launchPlayerApp(provider);
            }
          }));
        }
      }
    }
    else {

      sampleVideoText.setText(getString(R.string.most_nrequest));

      sampletipText.setText(getString(R.string.web_search));

      streamImageView.setImageResource(R.drawable.ico_web);
    }
    stateTextLayout.setVisibility(View.GONE);

    btnSecondaryState.setVisibility(View.GONE);

    // Albums reapply bindStreamSource last, replacing the provider labels set above with the
    // YouTube labels.
    if (mVideo.getType().equals("Video Album")) {

      bindStreamSource();
    }
  }


  /**
   * Routes by provider prefix: "youtube" opens the in-app YouTube player and logs the play, the
   * second prefix opens the local streaming player, an installed app mapped in
   * AppConfig.packageByProvider gets a SEND intent with the provider URL, and anything else opens
   * WebViewActivity with that URL.
   */
  final void launchPlayerApp(String provider) {

    LOG.info("LAUNCH " + provider + " " + mVideo.getTitle());

    if (provider.startsWith("youtube")) {

      openYoutubePlayer();

      logStreamPlay(mVideo.getSkuId(), "youtube");
    }
    else if (provider.startsWith("sadakplay")) {

      openSadakPlayer();
    }
    else if (AppHelper.isPackageInstalled(getApplicationContext(), AppConfig.packageByProvider.get(provider))) {

      Intent launchIntent = getPackageManager().getLaunchIntentForPackage(AppConfig.packageByProvider.get(provider));
      launchIntent.setAction(Intent.ACTION_SEND);
      launchIntent.setData(Uri.parse(mVideo.getPlayerUrl(provider)));
      startActivity(launchIntent);

      // Records play time under the formatted provider name plus "App" and posts the integer 2300
      // as a sticky event.
      OuterRecyclerAdapter.doPlayTimeTransaction(StringUtils.formatProviderName(provider) + "App", mVideo.getSkuId(), this);

      org.greenrobot.eventbus.EventBus.getDefault().postSticky(2300);
    }
    else {

      Intent intent = new Intent(this, WebViewActivity.class);
      intent.putExtra("CODE", mVideo.getPlayerUrl(provider));
      intent.putExtra("SKUID", mVideo.getSkuId());
      intent.putExtra("TYPE", StringUtils.formatProviderName(provider) + "WebView");

      startActivity(intent);
    }
  }


  /**
   * Shows the stored progress both on the bar and as a percentage text, and hides the secondary
   * button.
   */
  public void showPausedState(Video video) {

    stateTextLayout.setVisibility(View.VISIBLE);

    downloadProgress.setProgress(mVideo.getProgress());

    stateProgressText.setVisibility(View.VISIBLE);

    stateProgressText.setText(mVideo.getProgress() + "%");

    btnSecondaryState.setVisibility(View.GONE);
  }


  /**
   * Shows the watch area and floating menu, a lock on the secondary button and the send icon on
   * the primary one, with the share bonus as "+N" or hidden at 0. The progress bar is reset to 0
   * and made visible.
   */
  public void showLockedState(Video video) {

    floatingMenu.setVisibility(View.VISIBLE);

    sampleVideoText.setText("Watch\nNow");

    watchParentLayout.setVisibility(View.VISIBLE);

    sampletipText.setText(getString(R.string.offline_without_ads));

    streamImageView.setImageResource(R.drawable.ic_play_arrow_white_24dp);

    stateProgressText.setVisibility(View.GONE);

    stateTextLayout.setVisibility(View.VISIBLE);

    btnSecondaryState.setVisibility(View.VISIBLE);

    btnSecondaryState.setImageDrawable(ContextCompat.getDrawable(VideoDetailActivity.this, R.drawable.ic_lock_white_24dp));

    btnPrimaryState.setImageDrawable(ContextCompat.getDrawable(VideoDetailActivity.this, R.drawable.ico_send_white_24dp));

    if (mVideo.getShareBonus() > 0) {

      txtPrimaryState.setText("+" + mVideo.getShareBonus());
    }
    else {

      txtPrimaryState.setVisibility(View.GONE);
    }
    downloadProgress.setProgress(0);

    downloadProgress.setVisibility(View.VISIBLE);
  }


  /**
   * Like the locked state but with the state text area hidden and the primary label set to
   * "Send\nNow".
   */
  public void showUnlockedState(Video video) {

    floatingMenu.setVisibility(View.VISIBLE);

    sampleVideoText.setText("Watch\nNow");

    watchParentLayout.setVisibility(View.VISIBLE);

    streamImageView.setImageResource(R.drawable.ic_play_arrow_white_24dp);

    sampletipText.setText(getString(R.string.offline_without_ads));

    stateProgressText.setVisibility(View.GONE);

    stateTextLayout.setVisibility(View.GONE);

    btnSecondaryState.setVisibility(View.VISIBLE);

    primaryStateText.setText("Send\nNow");

    btnPrimaryState.setImageDrawable(ContextCompat.getDrawable(VideoDetailActivity.this, R.drawable.ico_send_white_24dp));

    if (mVideo.getShareBonus() > 0) {

      txtPrimaryState.setText("+" + mVideo.getShareBonus());
    }
    else {

      txtPrimaryState.setVisibility(View.GONE);
    }
  }


  public void showDownloadingState(Video video) {

  }


  /**
   * && binds tighter than ||, so every "Season" counts, while "Serial Video" counts only with
   * child type "Episode".
   */
  private boolean isSeriesLike() {

    return mVideo.getType().equals("Season") || mVideo.getType().equals("Serial Video") && mVideo.getChildType() != null && mVideo.getChildType().equals("Episode");
  }


  /**
   * Labels are chosen in priority order: YouTube when a code exists, for albums, or for series;
   * then the local player when a 360p size is known; then the provider with its own code field;
   * then the first available provider. A video with both a YouTube code and a 360p size gets the
   * YouTube label.
   */
  private void bindStreamSource() {

    if ((mVideo.getYoutubeCode() != null && mVideo.getYoutubeCode().length() > 0) || (mVideo.getType().equals("Video Album")) || isSeriesLike()) {

      sampleVideoText.setText("Watch\nNow");

      sampletipText.setText((mVideo.isYoutubePaid() ? getString(R.string.paid) : getString(R.string.free_caps)) + " - On YouTube");

      streamImageView.setImageResource(R.drawable.ico_youtube_24dp);
    }
    else if (mVideo.getSize360p() > 0) {

      sampleVideoText.setText("Watch\nNow");

      sampletipText.setText((mVideo.getPrice() > 0 ? getString(R.string.paid) : getString(R.string.free_caps)) + " - On SadakPlay");

      streamImageView.setImageResource(R.drawable.ico_sadakplay_24dp);
    }
    else if (mVideo.getHotstarCode() != null && mVideo.getHotstarCode().length() > 0) {

      sampleVideoText.setText("Watch\nNow");

      sampletipText.setText((mVideo.isHotstarPaid() ? getString(R.string.paid) : getString(R.string.free_caps)) + " - On Hotstar");

      streamImageView.setImageResource(R.drawable.ico_hotstar_bg_trans);
    }
    else {
      availableCodes = mVideo.getAvailableCodes(AppConfig.providerNames);

      if (availableCodes.size() > 0) {

        sampleVideoText.setText("Watch\nNow");

        sampletipText.setText("On " + StringUtils.formatProviderLabel(availableCodes.get(0)));

        streamImageView.setImageResource(AppConfig.iconForProvider(availableCodes.get(0)));
      }
    }
  }


  /**
   * sticky = true also delivers the last sticky ContentStateEvent when this activity registers. A
   * matching event is applied and redrawn, then removed so later registrations do not receive it
   * again; events for other SKUs stay sticky.
   */
  @org.greenrobot.eventbus.Subscribe(sticky = true)
  public void onStickyEvent(ContentStateEvent newState) {

    LOG.info("101 test----------posting to VD rec " + newState + " " + mVideo.getContentState());

    if (newState.getSkuid() != null && newState.getSkuid().equals(mVideo.getSkuId())) {

      LOG.info("101 test setting state " + newState.getSkuid());

      mVideo.setContentState(newState.getState());

      refreshState();

      org.greenrobot.eventbus.EventBus.getDefault().removeStickyEvent(newState);
    }
  }


  /**
   * Prefers the download queue's copy and falls back to the content store. State, sizes, download
   * flags and favorite are copied; content paths and poster are copied only when mVideo has no
   * paths yet, so existing paths are kept. It runs on the main thread, including once a second
   * from the poll.
   */
  private void syncQueuedVideo() {

    LOG.info("101 test fetching video");

    if (mVideo != null) {

      Video mDownloadingItem = downloadManager.getQueuedVideo(mVideo.getSkuId());

      LOG.info("101 test fetching video: " + mDownloadingItem);

      if (mDownloadingItem == null) {

        mDownloadingItem = contentManager.getVideoBySku(mVideo.getSkuId());
        LOG.info("101 test fetching video::" + mDownloadingItem);
      }
      if (mDownloadingItem != null) {

        mVideo.setContentState(mDownloadingItem.getContentState());

        mVideo.setSdSize(mDownloadingItem.getSdSize());

        mVideo.setSize(mDownloadingItem.getSize());

        mVideo.setSize360p(mDownloadingItem.getSize360p());

        mVideo.setDownloaded(mDownloadingItem.isDownloaded());

        mVideo.setDownloadedSize(mDownloadingItem.getDownloadedSize());

        mVideo.setFavorite(mDownloadingItem.isFavorite());

        if (mVideo.getContentPaths() == null && mDownloadingItem.getContentPaths() != null) {

          mVideo.setContentPathsnoEncryption(mDownloadingItem.getContentPaths());

          mVideo.setPosterPath(mDownloadingItem.getPosterPath());
        }
      }
    }
  }


  /**
   * Finds the item by its row's category name in map and its position in that row, and opens
   * another instance of this screen for it with request code 32.
   */
  public void openVideoDetailAt(int position, int adapterPosition, View view) {

    ContentItem item = this.map.get(categoriesList.get(adapterPosition)).get(position);

    LOG.info("--------startVideoDetailsActivity " + item.getTitle() + " state " + item.getContentState());

    Intent videoDetailActivity = new Intent(VideoDetailActivity.this, VideoDetailActivity.class);

    videoDetailActivity.putExtra("place_id", item);

    videoDetailActivity.putExtra("POSITION", adapterPosition);

    startActivityForResult(videoDetailActivity, 32);
  }


  /**
   * Blocks on an online lookup of the SKUs, so it belongs off the main thread. Each result is
   * converted to a Video with ParseUtil.setVideoObject and appended to relatedVideos; a
   * ParseException is printed and leaves the list unchanged.
   */
  final void loadRelatedVideos(List<String> relatedSkus) {

    ListsHandler listHandler = new ListsHandler(this);

    try {

      LOG.info("RELATED SKUS " + relatedSkus);

      List<ContentItem2> videos = listHandler.getContentDataOfSkusFromOnline(relatedSkus);

      if (videos != null && videos.size() > 0) {

        for (ContentItem2 video : videos) {

          Video video2 = new Video();

          ParseUtil.setVideoObject(video2, video);

          relatedVideos.add(video2);
        }
      }
    }
    catch (ParseException e) {

       e.printStackTrace();
    }
  }


  private void loadYoutubeInfo(String code) {

    new LoadYoutubeInfo(this, code).execute();
  }


  /**
   * Built on the first display of the comments. The adapter holds commentList itself, and the
   * fixed-size flag is set after the adapter is attached.
   */
  private void setupCommentList() {

    commentRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    commentAdapter = new CommentAdapter(this, commentList, this);

    commentRecycler.setAdapter(commentAdapter);

    commentRecycler.setHasFixedSize(true);

    LOG.info("ON INFO COMMENT ADAPTER SET " + commentList.size());
  }
}
