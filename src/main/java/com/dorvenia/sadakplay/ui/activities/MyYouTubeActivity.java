package com.dorvenia.sadakplay.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.PlayListState;
import com.dorvenia.sadakplay.external.api.YoutubeApiClient;
import com.dorvenia.sadakplay.external.api.YoutubeResult;
import com.dorvenia.sadakplay.model.parse.AlbumLoader;
import com.dorvenia.sadakplay.model.parse.PlayTimeTransactionHandler;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a YouTube video ("youtubeCode", from "lastSeekTime" seconds), or an album's streamable
 * videos one after another ("album" with the album "video"), in YouTube's embed player in a
 * WebView. The YouTube Data API is asked first whether the video may be embedded: one that may not
 * is tried under its "alternate" code, else opened on YouTube; an unknown code is reported. The
 * time spent on the screen is saved as a Youtube play, and the playlist is told the new position.
 */
public class MyYouTubeActivity extends AppCompatActivity {
    static final Logger LOG = LoggerFactory.getLogger(MyYouTubeActivity.class);

    /**
     * The album's streamable videos, filled by MyYouTubeLoadTask; empty for a single video.
     */
    final List<Video> playList = new ArrayList<>();
    Video mVideo;
    int index;
    String skuId;
    AlbumLoader parseManager;

    WebView webView;
    String youtubeCode;
    String alternate;
    int lastSeekTime;
    boolean album;

    /**
     * Zero while the screen is in the background; playTime adds up the foreground spans in ms.
     */
    private long startTime;
    long playTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_youtube);
        webView = (WebView) findViewById(R.id.youtube_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

        youtubeCode = getIntent().getStringExtra("youtubeCode");
        skuId = getIntent().getStringExtra("skuId");
        lastSeekTime = getIntent().getIntExtra("lastSeekTime", 0);
        alternate = getIntent().getStringExtra("alternate");
        album = getIntent().getBooleanExtra("album", false);
        mVideo = (Video) getIntent().getSerializableExtra("video");
        parseManager = AlbumLoader.getInstance();

        if (album && mVideo != null) {
            // The album's child skus (or, with none, the children under its sku) of its child type.
            new MyYouTubeLoadTask(this).execute((Object[]) new String[]{mVideo.getChildSkus(), mVideo.getChildType()});
        } else {
            requestVideo(statusUrl(youtubeCode), skuId);
        }
    }

    private static String statusUrl(String code) {
        return YoutubeApiClient.baseUrl + "videos?id=" + code + "&part=status&key=" + "YOUR_YOUTUBE_API_KEY";
    }

    final String currentCode() {
        return playList.isEmpty() ? youtubeCode : playList.get(index).getYoutubeCode();
    }

    /**
     * Checks on a background thread, at the status url, whether the video may be embedded, then
     * shows it.
     */
    void requestVideo(final String url, final String skuId) {
        this.skuId = skuId;
        new AsyncTask<Void, Void, YoutubeResult>() {
            @Override
            protected YoutubeResult doInBackground(Void... params) {
                return YoutubeApiClient.getInstance().checkEmbeddable(url, skuId);
            }

            @Override
            protected void onPostExecute(YoutubeResult result) {
                showVideo(result);
            }
        }.execute();
    }

    final void showVideo(YoutubeResult result) {
        LOG.info("Embeddable " + result);
        if (isFinishing()) {
            return;
        }
        String code = currentCode();
        if (result.ok()) {
            // An album plays its later YouTube videos after this one through the embed playlist.
            StringBuilder next = new StringBuilder();
            for (int i = index + 1; i < playList.size(); i++) {
                if (playList.get(i).getYoutubeCode() != null) {
                    next.append(next.length() > 0 ? "," : "").append(playList.get(i).getYoutubeCode());
                }
            }
            webView.loadUrl("https://www.youtube.com/embed/" + code + "?autoplay=1&start=" + lastSeekTime
                    + (next.length() > 0 ? "&playlist=" + next : ""));
        } else if (playList.isEmpty() && alternate != null && !alternate.equals(code)) {
            youtubeCode = alternate;
            requestVideo(statusUrl(youtubeCode), skuId);
        } else if (result.getException() != null) {
            AppHelper.showLongToast(this, "Can't play video: " + result.getException().getMessage());
            finish();
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/watch?v=" + code)));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
        webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        if (startTime > 0) {
            playTime += System.currentTimeMillis() - startTime;
        }
        startTime = 0;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        if (skuId == null || playTime == 0) {
            return;
        }
        final String playedSku = skuId;
        final long played = playTime;
        final int seekTime = lastSeekTime;
        final boolean fromAlbum = album;
        // Saved on its own thread, away from the main thread, as the web player does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlayTimeTransactionHandler transactionHandler = new PlayTimeTransactionHandler(getApplicationContext());
                transactionHandler.setPlayType(PlayTimeTransactionHandler.PLAY_TIME_TYPE_YOUTUBE);
                transactionHandler.setFromAlbum(fromAlbum);
                transactionHandler.savePlayTimeAndValidateOffers(played, seekTime * 1000L, seekTime * 1000L + played, playedSku, false, "init");
                // The embed player does not report its position: the time watched stands for it.
                EventBus.getDefault().postSticky(new PlayListState(playedSku, seekTime + (int) (played / 1000)));
            }
        }).start();
    }
}
