/*
 * Plays a Video in full screen, either streamed from a presigned URL behind an interstitial ad, or
 * from a local file that the DRM manager decrypts before playback and encrypts again on pause,
 * error and destroy. onCreate reads the intent extras, injects the dependencies and resolves
 * playPath. onResume then reaches playVideo, which sets the URI and attaches the error, completion
 * and prepared listeners. The prepared listener starts playback directly for streams and for paid
 * local videos, and runs the unlock task first for unpaid ones. resumePosition carries the
 * position in milliseconds across these lifecycle calls. Completion and onDestroy both call
 * savePlayTime, and playTimeSaved makes only the first of those calls write.
 */
package com.dorvenia.sadakplay.ui.rawplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorvenia.sadakplay.data.PresignedUrlSigner;
import com.dorvenia.sadakplay.data.content.ContentItem;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.ContentStateEvent;
import com.dorvenia.sadakplay.drm.DRMManager;
import com.dorvenia.sadakplay.drm.DrmException;
import com.dorvenia.sadakplay.external.analytics.AnalyticsTracker;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.AsyncTaskDataWrapper;
import com.dorvenia.sadakplay.model.AsyncTaskManager;
import com.dorvenia.sadakplay.model.ContentManager;
import com.dorvenia.sadakplay.model.ResultListener;
import com.dorvenia.sadakplay.model.SadakException;
import com.dorvenia.sadakplay.model.parse.ContentStorageHandler;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;
import com.dorvenia.sadakplay.model.parse.UnlockContentHandler;
import com.dorvenia.sadakplay.model.parse.WalletException;
import com.dorvenia.sadakplay.offers.ReferralHandler;
import com.dorvenia.sadakplay.ui.AuthorizeCallback;
import com.dorvenia.sadakplay.ui.MyDownloadsFragment;
import com.dorvenia.sadakplay.ui.StoragePermissionHelper;
import com.dorvenia.sadakplay.ui.customviews.ContentState;
import com.dorvenia.sadakplay.ui.customviews.SadakPlayer;
import com.dorvenia.sadakplay.ui.listeners.SeekableListener;
import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.StorageUtils2;
import com.dorvenia.sadakplay.app.util.TimeUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlayerView extends Activity {
    static final Logger LOG = LoggerFactory.getLogger(PlayerView.class.getSimpleName());
    boolean isDetails;

    /**
     * Defaults to 0 here, but onCreate overwrites it with -1 when the intent has no "called_from"
     * extra.
     */
    int calledFrom = 0;

    /**
     * This flag is written and read only inside synchronized(playTimeLock), and nothing resets it,
     * so one activity instance saves play time at most once.
     */
    boolean playTimeSaved = false;
    private final Object playTimeLock = new Object();
    AsyncTaskManager unlockTask = null;
    /**
     * Milliseconds. It comes from the saved bundle, from the video's stored played value on
     * prepare when still 0, and from the player on pause and save. onDestroy resets it to 0 after
     * savePlayTime has taken its value.
     */
    int resumePosition = 0;
    long startTime;
    private boolean wasPlaying = false;
    ProgressDialog progressDialog;
    private InterstitialAd interstitialAd;
    private final String FACEBOOK_PACKAGE_NAME = "com.facebook.katana";
    private final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    @Inject
    UnlockContentHandler unlockContentHandler;
    @Inject
    DRMManager mDrmManager;
    @Inject
    ContentStorageHandler contentStorageHandler;
    @Inject
    ContentManager contentManager;
    @Inject
    ReferralHandler referralHandler;
    Video mVideo;
    /**
     * Full-screen parameters, applied again in onResume and on a change to landscape.
     */
    private FrameLayout.LayoutParams lp;
    /**
     * The caller's list position, sent back unchanged in each ContentStateEvent.
     */
    int position;
    /**
     * Stays null until resolvePlayPath runs. It then holds a presigned URL when streaming and a
     * file path otherwise.
     */
    String playPath = null;
    private boolean streaming;
    /**
     * completed is set by the completion listener before savePlayTime runs, so the saving thread
     * sees it. For streams, resolvePlayPath replaces the fullVersion read from the intent. adShown
     * is true while an ad is still expected to open.
     */
    boolean completed, fullVersion, adShown = false;
    /**
     * Suffixes are appended as events happen, for example "init_adLoaded_adOpened_adClosed", and
     * the result is passed to savePlayTimeAndValidateOffers.
     */
    String analyticsTrail = "init";
    StoragePermissionHelper storageAuthorizer;
    SadakPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        LOG.info("OnCreate");
        // Only used to log how long the activity ran before trackPlayEvent was called.
        startTime = TimeUtils.currentTime();

        // Hide title bar in the starting of the activity creation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The player asks its host for brightness, the window and the audio service, so this
        // subclass supplies them from the activity.
        player = new SadakPlayer(this) {
            @Override
            protected int getSystemBrightness() {
                int currentBrightnessValue = 0;
                final ContentResolver cResolver = PlayerView.this.getContentResolver();
                try {
                    currentBrightnessValue = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    LOG.error(e.getMessage());
                    // The fallback is the window's float brightness cast to int, so 0.6 becomes 0
                    // and the default -1 stays -1.
                    currentBrightnessValue = (int) PlayerView.this.getWindow().getAttributes().screenBrightness;
                }
                return currentBrightnessValue;
            }

            @Override
            protected Window getHostWindow() {
                return PlayerView.this.getWindow();
            }

            @Override
            protected AudioManager getAudioManager() {
                return (AudioManager) PlayerView.this.getSystemService(Context.AUDIO_SERVICE);
            }
        };

        setContentView(player);

        // Injection has to happen before resolvePlayPath, because the local branch of
        // resolvePlayPath calls contentManager.getPlayablePath.
        DaggerUtil.inject(this);

        storageAuthorizer = new StoragePermissionHelper(this);
        // This runs on every onCreate, so each recreation of the activity also adds one to the
        // count.
        incrementLaunchCount();


        // Restore the saved playback position.
        if (savedInstanceState != null) {
            resumePosition = savedInstanceState.getInt("POSITION");
        }

        lp = new FrameLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        lp.gravity = Gravity.FILL;

        // Taking data
        mVideo = (Video) getIntent().getSerializableExtra("place_id");

        isDetails = getIntent().getBooleanExtra("isdetails", false);

        position = getIntent().getIntExtra("POSITION", 0);
        streaming = getIntent().getBooleanExtra("streaming", false);
        fullVersion = getIntent().getBooleanExtra("is_full", false);
        calledFrom = getIntent().getIntExtra("called_from", -1);

        // A stream loads its ad and prepares the URL at once. A local file only resolves its path
        // here, and playback starts later from onResume.
        if (isStreaming()) {
            LOG.info("Initiating ads");
            com.google.android.gms.ads.MobileAds.initialize(this, APP_ID);
            loadInterstitialAd();
            trackStreamStart(mVideo.getSkuId(), fullVersion ? "Full" : "Sample");
            startStreamPlayback();
        } else {
            LOG.info("From Local file");
            AnalyticsTracker.trackScreenView(this, "app_playerview_shown");
            resolvePlayPath();
        }
        LOG.info("videoPath " + playPath);

        // Each call creates a new dialog and assigns it to progressDialog, and the listeners and
        // ad callbacks later dismiss that dialog.
        showLoadingDialog();
        LOG.info("OnCreate: " + resumePosition);
    }

    /**
     * Only called when streaming. The prepared callback starts at resumePosition only if adShown
     * has already been cleared by an opened or failed ad, because otherwise the ad callbacks start
     * playback.
     */
    private void startStreamPlayback() {
        resolvePlayPath();
        if (playPath != null) {
            player.setUri(Uri.parse(playPath), new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    attachPlayerListeners();
                    if ((!isStreaming() || !adShown) && !player.isPlaying()) {
                        player.seekTo(resumePosition);
                        player.start();
                    }
                }
            });
        }
    }

    /**
     * Nothing happens, not even finish, unless the dialog exists and is currently showing.
     */
    final void dismissProgress(boolean finish) {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (finish) {
                    finish();
                }
            }
        }
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        // set the ad unit ID
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Load ads into Interstitial Ads
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is set after loadAd, and adShown becomes true only after both, so an ad
        // that is still pending keeps onResume and the prepared callback from starting the video.
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                LOG.info("Ad loaded");
                analyticsTrail = analyticsTrail + "_adLoaded";
                showAdIfLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                LOG.info("Ad  Failed " + i);
                super.onAdFailedToLoad(i);
                analyticsTrail = analyticsTrail + "_adFailedToLoad";
                // Clearing adShown lets onResume play the video. The path is resolved first if it
                // was never set, so that setUri has a URL.
                adShown = false;
                progressDialog.setMessage("Wait, Loading...");

                // Code to be executed when an ad request fails.
                if (isStreaming()) {
                    LOG.info("Will start video soon");
                    if (playPath == null) {
                        resolvePlayPath();
                        player.setUri(Uri.parse(playPath));
                    }
                    startPlayback();
                    player.resume();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                LOG.info("Ad Closed");
                // Code to be executed when the interstitial ad is closed.
                analyticsTrail = analyticsTrail + "_adClosed";
                // onAdOpened clears adShown, so closing an ad that was opened starts playback. A
                // close while adShown is still true finishes the activity.
                if (!adShown) {
                    if (isStreaming()) {
                        startPlayback();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                LOG.info("Ad left applicaitipn");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LOG.info("Ad opened");
                analyticsTrail = analyticsTrail + "_adOpened";
                // The dialog is dismissed without finishing, because the ad now covers the screen.
                adShown = false;
                dismissProgress(false);
            }
        });
        adShown = true;
        showAdIfLoaded();
    }

    /**
     * interstitialAd must be non-null. Both callers reach this only after it is created, and
     * onDestroy removes the listener before it nulls the field.
     */
    final void showAdIfLoaded() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void trackStreamStart(String skuId, String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("skuId", skuId));
        params.add(new NameValuePair("type", type));

        AnalyticsTracker.trackEvent(getApplicationContext(), "app_stream_play", params);
    }

    private void showMaturityAlert() {
        AppHelper.showChoiceDialogNew(this, "Maturity Alert", "Are you 18+ years old?", new SeekableListener() {
            @Override
            public void onSeekableChanged(boolean positive) {
                // Only a Yes answer is stored, so answering No asks the question again on the next
                // launch.
                if (positive) {
                    AppPreferences.setAgeRestriction(PlayerView.this, positive);
                    playVideo();
                } else {
                    analyticsTrail = analyticsTrail + "_notMature";
                    finish();
                }
            }
        }, false, "Yes", "No"
        );
    }

    final void resolvePlayPath() {
        LOG.info("FEtching path");
        if (isStreaming()) {
            LOG.info("Streaming...");
            String skuId = mVideo.getSkuId();
            int size360p = mVideo.getSize360p();
            // A stream is the full version exactly when the 360p size is positive. For example, a
            // size of 0 selects the sample file name, whatever the intent said.
            fullVersion = size360p > 0;
            String host = "video-cdn.example";
            String locale = mVideo.getLanguage().toLowerCase();
            String videoId = skuId;
            String fileName = mVideo.getFileNameForStreaming(fullVersion);
            // The URL is signed from the host, the lowercased language, the SKU as video id and
            // the file name.
            playPath = PresignedUrlSigner.presignUrl(this, host, locale, videoId, fileName);
        } else {
            LOG.info("Local Path");
            playPath = (mVideo != null) ? mVideo.getPlayablePath(contentManager) : null;

            // The local file is missing, so the record is reset to queued, first in memory and
            // then in the database by SKU, and the activity closes.
            if (playPath == null) {
                mVideo.setContentPaths(null);
                mVideo.setPosterPath(null);
                LOG.info("Setting state to Queue");
                mVideo.setContentState(ContentState.CURRENT_STATE_QUEUED.getValue());
                try {
                    contentManager.saveHistory(new ArrayList<NameValuePair>() {{
                        add(new NameValuePair("posterPath", null));
                        add(new NameValuePair("contentPaths", null));
                        add(new NameValuePair("contentState", ContentState.CURRENT_STATE_QUEUED.getValue()));
                    }}, mVideo.getSkuId());

                } catch (SQLException e) {
                    // Guards against a null exception before it reads the message.
                    LOG.error(e != null ? e.getMessage() : "NULL");
                }
                analyticsTrail = analyticsTrail + "_pathNotFound";
                player.stopPlayback();
                finish();
            }
        }
    }

    /**
     * Only local playback is reported. Streams use the separate stream start and stop events.
     */
    public void trackPlayEvent(ContentItem video, long totalPlayTime, boolean completed, String reason, String stopEvent) {
        if (!isStreaming()) {
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("skuId", video.getSkuId()));
                // A null or empty content path array throws here, and the catch below logs that
                // failure and reports it.
                params.add(new NameValuePair("source", video.getContentPaths()[0]));
                long timeTaken = TimeUtils.currentTime() - startTime;
                if (reason != null) {
                    params.add(new NameValuePair("reason", reason));
                }

                LOG.info("Time taken: " + timeTaken + " Duration: " + totalPlayTime);
                // Failure calls pass -1, so duration and isComplete are left out of failure
                // events.
                if (totalPlayTime > 0) {
                    params.add(new NameValuePair("duration", totalPlayTime));
                    params.add(new NameValuePair("isComplete", completed));
                }
                // The caller's content type is attached only to the play start event.
                if (stopEvent.equals("app_content_play")) {
                    params.add(new NameValuePair("calledFrom", MyDownloadsFragment.contentType));
                }
                AnalyticsTracker.trackEvent(this, stopEvent, params);

            } catch (Exception e) {
                LOG.error("Error in track in segment: ", e);
                CrashReporter.reportException(this, e);
            }
        }
    }

    @Override
    public void onDestroy() {
        LOG.info("OnDestroyCalled");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (player != null) {
            // The position is passed by value before resumePosition is reset below, so the saving
            // thread still gets the final position.
            savePlayTime(resumePosition);
        }
        if (isStreaming()) {
            trackStreamStop(getApplicationContext(), player.getTotalPlayedForSession(), mVideo.getSkuId(), fullVersion ? "Full" : "Sample");
        }
        LOG.info("isStreaming " + isStreaming());
        if (interstitialAd != null) {
            // The listener is removed so that late ad callbacks cannot touch this finished
            // activity.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        // Re-encrypts the local file. For streams this does nothing.
        encryptLocalFile();
        LOG.info("OnDestroy: " + resumePosition);
        if (!isStreaming()) {
            LOG.info("Sending Content state " + mVideo);
            // Tells listeners the final content state and the played position for the item at
            // position.
            ContentStateEvent me = new ContentStateEvent(position, mVideo.getContentState(), mVideo.getSkuId());
            me.setPlayPosition(mVideo.getPlayed());
            org.greenrobot.eventbus.EventBus.getDefault().post(me);
        }
        resumePosition = 0;
        super.onDestroy();
    }

    final boolean isStreaming() {
        return streaming;
    }

    private void trackStreamStop(Context ctx, long totalPlayTime, String skuId, String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new NameValuePair("skuId", skuId));
        params.add(new NameValuePair("type", type));
        params.add(new NameValuePair("duration", totalPlayTime));
        LOG.info("------onDestroy " + ctx + " Dur " + mVideo.getSkuId() + " " + (fullVersion ? "Full" : "Sample"));
        AnalyticsTracker.trackEvent(ctx, "app_stream_stop", params);
    }

    /**
     * This can be called from both completion and onDestroy. Runs hold playTimeLock, so only the
     * first one saves; playTimeSaved is set at the end of it.
     */
    final synchronized void savePlayTime(final int resumePosition) {
        // Saves the play time once, on a background thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (playTimeLock) {
                if (!playTimeSaved) {
                    PlayTimeTransactionHandler ptt = new PlayTimeTransactionHandler(PlayerView.this);

                    if (isStreaming()) {
                        // The play type is Full or Sample for streams and Offline for local files.
                        ptt.setPlayType(fullVersion ? "Full" : "Sample");
                    } else {
                        ptt.setPlayType("Offline");
                    }
                    ptt.savePlayTimeAndValidateOffers(player.getTotalPlayedForSession(), player.getLowestStartPosition(),
                            resumePosition, mVideo.getSkuId(), completed, analyticsTrail);
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(2300);
                    // Pending referrals are checked only when some time was actually played in
                    // this session.
                    if (player.getTotalPlayedForSession() > 0) {
                        referralHandler.validatePending(null);
                    }
                    mVideo.setPlayed(resumePosition);
                    // A completed video has its played position set back to 0, so the next play
                    // starts at the beginning.
                    if (completed) {
                        mVideo.setPlayed(0);
                    }
                    LOG.info("Updating video " + (mVideo != null ? mVideo.getContentState() : "") + " paid " + (mVideo != null ? mVideo.isPaid() : ""));
                    // The in-memory changes are persisted here, before playTimeSaved blocks any
                    // later save.
                    contentManager.updateVideo(mVideo);
                    playTimeSaved = true;
                }
                }
            }
        }
        ).

                start();
    }

    public void incrementLaunchCount() {
        // A read-modify-write of the stored count, with no locking.
        AppPreferences.setVideoPlayCount(this, AppPreferences.getVideoPlayCount(this) + 1);
    }

    /**
     * Streaming shows a random tagline, so AppConfig.splashInfo must be non-empty; nextInt(0)
     * throws.
     */
    public void showLoadingDialog() {
        // The dialog can be cancelled, and any failure to show it is ignored, so playback setup
        // goes on without it.
        progressDialog = new ProgressDialog(this);
        String message = "Loading...";
        if (isStreaming()) {
            Random random = new Random();
            message = AppConfig.splashInfo[random.nextInt(AppConfig.splashInfo.length)];
        }
        progressDialog.setMessage(
                message
        );
        progressDialog.setCancelable(true);
        try {
            // Only show the dialog while the activity is alive.
            if (!isDestroyed()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Runs from onPause, onDestroy and the error listener. A DRM failure shows a toast and is
     * reported, and it is not rethrown.
     */
    final void encryptLocalFile() {
        if (!isStreaming()) {
            try {
                mDrmManager.encryptFile(playPath);
            } catch (DrmException e) {
                LOG.error("Error in encryption: ", e);
                String message = e.getMessage() + " Code: " + e.getCode();
                AppHelper.showLongToast(getApplicationContext(), message);
                CrashReporter.reportException(this, e);
            }
        }
    }

    /**
     * Does nothing when streaming. The DrmException is left for playVideo to handle.
     */
    public void decryptLocalFile() throws DrmException {
        if (!isStreaming()) {
            mDrmManager.decryptFile(playPath);
        }
    }

    public void attachPlayerListeners() {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LOG.info("error in player creation.");
                progressDialog.dismiss();
                // Paid and unpaid videos send the same failure event, and only the toast differs:
                // for unpaid videos it mentions a refund.
                if (mVideo.isPaid()) {
                    trackPlayEvent(mVideo, -1, false, "Can't play video.", "app_content_play_failure");
                    AppHelper.showLongToast(getApplicationContext(), "Can't play Video, Code: " + what + " Extra: " + extra);
                } else {
                    trackPlayEvent(mVideo, -1, false, "Can't play video.", "app_content_play_failure");
                    AppHelper.showLongToast(getApplicationContext(), "Can't play Video, Amount will be refunded. Code: " + what + " Extra: " + extra);
                }
                CrashReporter.reportLog(1, "Cant play video issue.", "Reason: " + what + " Extra value: " + extra, PlayerView.this);
                encryptLocalFile();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                analyticsTrail = analyticsTrail + "_completed";
                trackPlayEvent(mVideo, mediaPlayer.getDuration(), true, null, "app_content_play_stop");
                player.pause();
                // This must be set before savePlayTime starts its thread, which reads completed
                // when it runs.
                completed = true;

                if (player != null) {
                    // Take duration of media as played time.
                    savePlayTime(mediaPlayer.getDuration());
                }
                setResultPlayed();
                dismissProgress(false);
                // The result is set before finish so the caller receives isPlayed.
                finish();
            }
        });

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LOG.info("on prepare listener.");
                analyticsTrail = analyticsTrail + "_contentReady";
                progressDialog.dismiss();
                // A position of 0 means nothing was restored, so playback continues from the
                // video's stored played position instead.
                if (resumePosition == 0) {
                    resumePosition = mVideo.getPlayed();
                }
                if (isStreaming()) {
                    startPlayback();
                } else {
                    LOG.info("isPaid " + mVideo.isPaid());
                    // An unpaid local video is unlocked first. startPlayback then runs from the
                    // unlock result.
                    if (mVideo.isPaid()) {
                        startPlayback();
                    } else {
                        unlockContentAsync(mVideo);
                    }

                    // The first content path is recorded when present, and the poster path
                    // otherwise.
                    contentStorageHandler.saveSkuStatus(mVideo.getSkuId(), "downloaded", true, mVideo.getContentPaths() != null && mVideo.getContentPaths().length > 0 ?
                            mVideo.getContentPaths()[0]
                            :
                            mVideo.getPosterPath());
                }
            }
        });
    }

    public void startPlayback() {
        LOG.info("path to play " + playPath);
        // A path that is still null is resolved and set on the player before the seek.
        if (playPath == null) {
            resolvePlayPath();
            player.setUri(Uri.parse(playPath));
        }
        player.seekTo(resumePosition);
        // On a local file, resumePosition is sent as the duration, so a resumed start (above 0)
        // also adds isComplete false.
        trackPlayEvent(mVideo, resumePosition, false, null, "app_content_play");
        player.start();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The position is read before pause, so onResume and the saving code can continue from
        // here.
        resumePosition = player.getCurrentPosition() /*milliseconds*/;
        player.pause();
        if (!isStreaming()) {
            // The file is encrypted again whenever the activity leaves the foreground.
            encryptLocalFile();
            trackPlayEvent(mVideo, player.getTotalPlayedForSession(), false, null, "app_content_play_stop");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LOG.info("OnResume called");

        player.setLayoutParams(lp);

        if (isStreaming()) {
            // While an ad is pending, the ad callbacks start playback instead.
            if (!adShown) {
                playVideo();
            }
        } else {
            if (isPathPlayable(playPath)) {
                // Returns whatever canWriteToPath reports for playPath. When it is true, the
                // dialog below replaces playback. Only denial is handled here, and the approval
                // path continues in onActivityResult.
                if (needsWriteAuthorization()) {
                    storageAuthorizer.showAuthorizeDialog(new AuthorizeCallback() {
                        @Override
                        public void onDenied() {
                            analyticsTrail = analyticsTrail + "_writeAuthCanceledByUser";
                            finish();
                        }
                    });
                } else {
                    LOG.info("onResume: Video Play called at: " + resumePosition);
                    // The maturity question is asked only for "high" maturity when the age
                    // preference is not yet set.
                    if (mVideo.getMaturity() != null && mVideo.getMaturity().equals("high") && !AppPreferences.isAgeRestricted(PlayerView.this)) {
                        showMaturityAlert();
                    } else {
                        playVideo();
                    }
                }
            } else {
                try {
                    // The dialog may already be dismissed or gone, so any failure here is ignored.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Do nothing
                }
                trackPlayEvent(mVideo, -1, false, "File not found, seems like sdcard is Unmounted.", "app_content_play_failure");
                AppHelper.showLongToast(getApplicationContext(), "File not found, seems like sdcard is Unmounted.");
                analyticsTrail = analyticsTrail + "_pathNotFound";
                finish();
            }
        }
    }

    final void playVideo() {
        try {
            decryptLocalFile();
            LOG.info("Before pause position: " + resumePosition);
            // The saved position is passed to setUri, so the player starts from where it left off.
            player.setUri(Uri.parse(playPath), resumePosition);
            attachPlayerListeners();
        } catch (DrmException e) {
            trackPlayEvent(mVideo, -1, false, e.getMessage(), "app_content_play_failure");
            LOG.error("Error decrypting", e);
            AppHelper.showLongToast(getApplicationContext(), "Can't play video. Amount will be refunded. Code: " + e.getCode() + "\r\n" + e.getMessage());
            CrashReporter.reportException(this, e);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            trackPlayEvent(mVideo, -1, false, e.getMessage(), "app_content_play_failure");
            LOG.error("Error in video view: ", e);
            AppHelper.showLongToast(getApplicationContext(), SadakException.getErrorMessage(e));
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    public boolean needsWriteAuthorization() {
        return StorageUtils2.canWriteToPath(this, playPath, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the storage helper first. A false answer closes the
        // player.
        if (storageAuthorizer.onActivityResult(requestCode, resultCode, data)) {
            if (isStreaming()) {
                // The stream URL is already set, so a stream just restarts. A local file goes
                // through playVideo to decrypt and set the URI again.
                player.start();
            } else {
                playVideo();
            }
        } else {
            AppHelper.showLongToast(getApplicationContext(), "Can't play video, sdcard Authorization required.");
            analyticsTrail = analyticsTrail + "_writeAuthCanceledByUser";
            finish();
        }
    }

    public synchronized void unlockContentAsync(final ContentItem mcontent) {
        // Runs only for local files with content paths. The listener checks the same condition
        // again when the task reports.
        if (!isStreaming() && mVideo != null && mVideo.getContentPaths() != null) {
            LOG.info("Unlock content asynchronously called.");
            AsyncTaskDataWrapper asyncTaskDataWrapper = new AsyncTaskDataWrapper();
            // Command 200 runs unlockContentHandler on mcontent in the background.
            asyncTaskDataWrapper.setCommand(200);
            asyncTaskDataWrapper.setOprateObject(unlockContentHandler);

            asyncTaskDataWrapper.setProcessedObject(mcontent);

            unlockTask = new AsyncTaskManager(null);
            unlockTask.setOnThreadFinishListener(new ResultListener() {
                @Override
                public void onResult(final Object result, Integer totalCount, Exception e) {
                    LOG.info("Unlock content");
                    if (!isStreaming() && mVideo != null && mVideo.getContentPaths() != null) {
                        // A null result means the unlock succeeded. The paid flag and unlocked
                        // state are then written to the database and to mVideo before playback
                        // starts.
                        if (result == null) {
                            LOG.info("Setting unlocked here");
                            AnalyticsTracker.trackVideoRevenue(PlayerView.this, mVideo);
                            List<NameValuePair> updates = new ArrayList<NameValuePair>();
                            updates.add(new NameValuePair("isPaid", true));
                            updates.add(new NameValuePair("contentState", ContentState.CURRENT_STATE_UNLOCKED.getValue()));
                            try {
                                contentManager.saveHistory(updates, mcontent.getSkuId());
                            } catch (SQLException e1) {
                                LOG.error(e1.getMessage());
                            }
                            mVideo.setPaid(true);
                            LOG.info("Setting unlocked");
                            mVideo.setContentState(ContentState.CURRENT_STATE_UNLOCKED.getValue());
                            LOG.info("Unlock content done");
                            if (!isStreaming()) {
                                org.greenrobot.eventbus.EventBus.getDefault().post(new ContentStateEvent(position,
                                        ContentState.CURRENT_STATE_UNLOCKED.getValue(),
                                        mVideo.getSkuId()));
                            }
                            startPlayback();
                        } else {
                            if (result instanceof WalletException) {
                                WalletException walletException = ((WalletException) result);
                                LOG.info("Wallet exception : " + walletException.getCode());
                                // Code 104 continues playback. Any other wallet code shows the
                                // message and finishes on the UI thread. A non-null result that is
                                // not a WalletException takes neither branch.
                                if (walletException.getCode() == 104) {
                                    // Code 104: keep playing.
                                    startPlayback();

                                } else {
                                    AppHelper.showLongToast(getApplicationContext(), "Sorry, cannot play. Unlock failed. " + ((Exception) result).getMessage());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            analyticsTrail = analyticsTrail + "_unlockFailed" + ((WalletException) result).getCode();
                                            finish();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            });
            unlockTask.execute(asyncTaskDataWrapper);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        wasPlaying = player.isPlaying();
        player.pause();
        // Keeps the larger value. For example, if the player reports 0 while resumePosition is
        // 42000, then 42000 is saved.
        resumePosition = AppHelper.max(player.getCurrentPosition(), resumePosition);
        outState.putInt("POSITION", resumePosition);
        outState.putBoolean("Status", wasPlaying);
        // The streaming mode is saved so the restored activity keeps it even if the intent extra
        // differs.
        outState.putBoolean("streaming", isStreaming());
        LOG.info("OnSaveInstance Position: " + resumePosition + " Status: " + wasPlaying);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        resumePosition = savedInstanceState.getInt("POSITION");
        wasPlaying = savedInstanceState.getBoolean("Status");
        // The saved mode replaces the intent value read in onCreate.
        streaming = savedInstanceState.getBoolean("streaming");
        player.seekTo(resumePosition);
        LOG.info("OnRestoreInstance Position: " + resumePosition + " Status: " + wasPlaying);

        // Restoring always forces landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.info("OnConfigchange: " + resumePosition);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            // Reapply the full-screen layout params.
            player.setLayoutParams(lp);

        } else {
            // Keep the player in landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public boolean isPathPlayable(String path) {
        // A stream only needs a non-null URL. A local path must exist on disk, so an unmounted
        // card gives false and onResume takes its failure branch.
        return path != null && (isStreaming() || new File(path).exists());
    }

    /**
     * Only the completion listener calls this, so RESULT_OK with the titles is returned only after
     * the video has played to its end.
     */
    final void setResultPlayed() {
        Intent data = new Intent();
        data.putExtra("isPlayed", true);
        data.putExtra("videoTitle", mVideo.getTitle());
        data.putExtra("movieTitle", mVideo.getAlbumTitle());

        setResult(RESULT_OK, data);
    }
}
