/*
 * Exercises the video detail screen with a movie built to match a catalogue entry. It is opened
 * the way a Home card opens it: the video under "place_id" and list position 5 under "POSITION".
 * Set-up first waits for the start's catalogue pull to finish. After each click the main looper is
 * idled, and the test then reads the started activity or service, the screen's result, or the
 * "bottomSheet" dialog fragment. Two cases load a Hotstar-coded video from the server's lists
 * after fetching the config, and check the web address that Watch Now opens.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.analytics.NameValuePair;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.model.parse.ConfigManager;
import com.dorvenia.sadakplay.model.parse.ListsHandler;
import com.dorvenia.sadakplay.network.p2p.client.DownloadCommand;
import com.dorvenia.sadakplay.network.p2p.client.DownloadService;
import com.dorvenia.sadakplay.ui.activities.WebViewActivity;
import com.dorvenia.sadakplay.ui.customviews.ContentState;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the catalogue pull that the start runs; a video's download state is stored after it, not while it writes the rows
        ParseAwait.idleUntil(() -> AppPreferences.getCatLastUpdatedTime(app) != -1);
    }

    /** KN-MOV-0001 of the seed, as a Home card hands it over. */
    private Video seededMovie(int contentState) {
        Video video = new Video();
        video.setSkuId("KN-MOV-0001");
        video.setTitle("Malenadu Days");
        video.setType("Movie");
        video.setLanguage("Kannada");
        video.setGenre("Drama,Family");
        video.setYear(2016);
        video.setDuration(8100);
        video.setArtists(new String[]{"Arun Gowda,Meera Rao"});
        video.setArtistsIds(new String[]{"P0001", "P0002"});
        // Two related SKUs, which is the size the display test expects under "Related Movies".
        video.setRelatedSkus(new String[]{"KN-MOV-0002", "HI-MOV-0001"});
        video.setDownloadable(true);
        // The content state picks the case under test: library, downloaded or queued.
        video.setContentState(contentState);
        return video;
    }

    private VideoDetailActivity open(Video video) {
        // Position 5 comes back in the result when the screen deletes the video.
        Intent intent = new Intent(app, VideoDetailActivity.class).putExtra("place_id", video).putExtra("POSITION", 5);
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // Idling once runs the work the screen queued during setup, before a test clicks anything.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsASeededVideoWithItsCastAndRelatedVideos() throws Exception {
        final VideoDetailActivity activity = open(seededMovie(ContentState.CURRENT_STATE_LIBRARY.getValue()));
        // Related videos and the cast adapter load asynchronously, so both must be present before
        // any field is read.
        ParseAwait.idleUntil(() -> activity.map.containsKey("Related Movies") && activity.castAdapter != null);

        assertEquals("Malenadu Days", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // Only the first of the comma-separated genres is expected on screen.
        assertEquals("Drama", ((TextView) activity.findViewById(R.id.genre_text)).getText().toString());
        assertEquals(2, activity.map.get("Related Movies").size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigation_recyclerview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cast_heading).getVisibility());
        assertEquals("Arun Gowda", activity.castAdapter.personalities.get(0).getName());
    }

    private View sheetOpenedBy(VideoDetailActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Each sheet is a support DialogFragment tagged "bottomSheet", and its view holds the
        // title, message and buttons the tests read.
        return ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("bottomSheet")).getView();
    }

    @Test
    public void thePrimaryButtonOfADownloadableVideoStartsItsDownload() {
        VideoDetailActivity activity = open(seededMovie(ContentState.CURRENT_STATE_LIBRARY.getValue()));

        activity.findViewById(R.id.primary_btn_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife opens its clicks again on the main looper

        // The service gets the intent as Android hands it over: through a Parcel.
        Parcel parcel = Parcel.obtain();
        // The intent goes into a Parcel and back, so the extras read below are deserialised
        // copies, as a service receives them, not the objects the activity put in.
        shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent started = Intent.CREATOR.createFromParcel(parcel);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // A missing extra reads as -1, which then fails the comparison with the add-new code.
        assertEquals(DownloadCommand.ADD_NEW.getCode(), started.getIntExtra(DownloadService.EXTRA_DOWNLOAD_SERVICE_TYPE_KEY, -1));
        List<Video> videos = (List<Video>) started.getSerializableExtra(DownloadService.EXTRA_DOWNLOADABLE_CONTENT);
        assertEquals("KN-MOV-0001", videos.get(0).getSkuId());
    }

    @Test
    public void shareOpensTheShareLinkSheet() {
        View sheet = sheetOpenedBy(open(seededMovie(ContentState.CURRENT_STATE_LIBRARY.getValue())), R.id.menu_share_link);

        assertEquals("Share Link", ((TextView) sheet.findViewById(R.id.sheet_title)).getText().toString());
        assertEquals("Malenadu Days", ((TextView) sheet.findViewById(R.id.sheet_message)).getText().toString());
    }

    @Test
    public void reportOpensTheFeedbackSheet() {
        View sheet = sheetOpenedBy(open(seededMovie(ContentState.CURRENT_STATE_LIBRARY.getValue())), R.id.menu_report_issue);

        assertEquals("Feedback", ((TextView) sheet.findViewById(R.id.sheet_title)).getText().toString());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.support_layout).getVisibility());
    }

    @Test
    public void deletingADownloadedVideoHandsItBackToTheCaller() throws Exception {
        Video downloaded = seededMovie(ContentState.CURRENT_STATE_DOWNLOADED.getValue());
        // The row is stored before the screen opens, so the screen also finds the downloaded state
        // in the database.
        new ContentRepository(app, null).insertOrUpdateVideos(Arrays.asList(downloaded), true);   // as its download left it
        VideoDetailActivity activity = open(downloaded);

        View sheet = sheetOpenedBy(activity, R.id.menu_delete);
        // The primary button's label confirms this is the delete sheet before it is pressed.
        assertEquals("Delete", ((TextView) sheet.findViewById(R.id.primary_button)).getText().toString());
        sheet.findViewById(R.id.primary_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the deleted videos as a list under "place_id" and the position 5 from
        // open as a one-element list under "POSITION".
        List<Video> deleted = (List<Video>) shadow.getResultIntent().getSerializableExtra("place_id");
        assertEquals("KN-MOV-0001", deleted.get(0).getSkuId());
        assertEquals(Arrays.asList(5), shadow.getResultIntent().getSerializableExtra("POSITION"));
    }

    // Watch Now on a queued video that streams on SadakPlay (no YouTube code, a 360p size) opens the player
    @Test
    public void watchNowOfAQueuedSadakPlayVideoOpensThePlayer() throws Exception {
        Video video = seededMovie(ContentState.CURRENT_STATE_QUEUED.getValue());
        video.setStreamable(true);
        video.setSize360p(300);
        // The queued state is saved to the history row under "contentState", so the stored state
        // agrees with the one the video carries.
        new ContentRepository(app, null).saveHistory(Arrays.asList(new NameValuePair("contentState", video.getContentState())), video.getSkuId());   // as its download queue left it
        VideoDetailActivity activity = open(video);
        activity.findViewById(R.id.watch_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife opens its clicks again on the main looper
        assertEquals(com.dorvenia.sadakplay.ui.rawplayer.PlayerView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** HI-MOV-0002 of the seed (a Hotstar code), with the Config that names Hotstar a supported player. */
    private Video seededHotstarVideo() throws Exception {
        AtomicReference<Object> configLoaded = new AtomicReference<>();
        // The config fetch answers through a callback, so the test polls until the callback has
        // handed over a non-null result.
        new ConfigManager(app).fetchConfigFromParse((found, e) -> configLoaded.set(found));
        ParseAwait.idleUntil(() -> configLoaded.get() != null);
        // The list lookup runs off the main thread and takes the first match; a missing SKU would
        // make get(0) throw.
        return ParseAwait.offMainThread(() -> new ListsHandler(app).getVideoBySku(Arrays.asList("HI-MOV-0002"))).get(0);
    }

    /** Watch Now on the video's detail screen; the Hotstar app is not installed, so its page opens in the app's web view. */
    private String watchNowAddress(Video video) {
        VideoDetailActivity activity = open(video);
        activity.findViewById(R.id.watch_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife opens its clicks again on the main looper
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        // The address is carried in the web view intent's "CODE" extra.
        return started.getStringExtra("CODE");
    }

    @Test
    public void watchNowOfASeededHotstarVideoOpensHotstar() throws Exception {
        assertEquals("http://www.hotstar.com/movies/dilli-diaries/1000012345", watchNowAddress(seededHotstarVideo()));
    }

    // a stored video that a later sync updates keeps one Hotstar address in front of its code
    @Test
    public void watchNowOfAStoredHotstarVideoSyncedAgainOpensHotstar() throws Exception {
        ContentRepository db = new ContentRepository(app, null);
        // Storing the freshly fetched video twice makes the second write an update of the existing
        // row.
        db.insertOrUpdateVideos(Arrays.asList(seededHotstarVideo()), false);
        db.insertOrUpdateVideos(Arrays.asList(seededHotstarVideo()), false);
        // The stored copy must give the same address as the fresh video in the test above, with
        // the Hotstar prefix only once.
        assertEquals("http://www.hotstar.com/movies/dilli-diaries/1000012345", watchNowAddress(db.findVideo("HI-MOV-0002")));
    }
}
