/*
 * Robolectric tests of WebViewActivity. The first follows a streamable video from
 * VideoDetailActivity's watch button into the web player. It checks the page loaded and that the
 * web chrome client hides the web view while custom full-screen content is shown and restores it
 * afterwards. The second registers an EventBus subscriber that counts Integer events equal to
 * 2300, recreates the player once, destroys it, and expects exactly one such event.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.R;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.ui.VideoDetailActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void aProviderVideoPlaysInTheWebPlayerWithItsVideoFullScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Video video = new Video();
        video.setSkuId("HI-MOV-0001");
        video.setTitle("Monsoon Wedding Band");
        video.setType("Movie");
        video.setLanguage("Hindi");
        video.setStreamable(true);
        // This provider code becomes the last path segment of the loaded page, after the type
        // segment and the hyphenated title.
        video.setVootCode("0_9xk2");
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(app, VideoDetailActivity.class).putExtra("place_id", video)).setup().get();
        // Drains the start-up work the detail screen posted before its watch button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.watch_layout).performClick(); // "Watch Now" on Voot, whose app is not installed
        Intent player = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), player.getComponent().getClassName());

        // The started intent is passed in as it is, so the player sees exactly the extras the
        // detail screen set.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, player).setup().get();
        assertEquals("https://www.voot.com/movie/Monsoon-Wedding-Band/0_9xk2", shadowOf(web.commonWebView).getLastLoadedUrl());

        // A one-element array lets the lambda record that the callback ran, because a captured
        // local variable must be effectively final.
        final boolean[] hidden = new boolean[1];
        WebChromeClient chrome = shadowOf(web.commonWebView).getWebChromeClient();
        // Showing a custom view hides the web view; the callback passed here must have been called
        // by the time the custom view is hidden again.
        chrome.onShowCustomView(new View(web), () -> hidden[0] = true);
        assertEquals(View.GONE, web.commonWebView.getVisibility());
        chrome.onHideCustomView();
        assertEquals(View.VISIBLE, web.commonWebView.getVisibility());
        assertTrue(hidden[0]);
    }

    /**
     * Public and static so that EventBus can find and call onEvent; count is read by the test
     * after the wait.
     */
    public static class PlayTimesSaved {
        int count;

        @Subscribe
        public void onEvent(Integer event) {
            // Only Integer events equal to 2300 are counted; any other Integer posted on the
            // default bus is ignored.
            if (event == 2300) {
                count++;
            }
        }
    }

    // the play time of a screen that is turned goes in once, when the screen is left
    @Test
    public void aTurnedScreenSavesItsPlayTimeOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayTimesSaved saved = new PlayTimesSaved();
        // The default bus is process-wide, so the subscriber is unregistered in finally even if an
        // assertion fails.
        EventBus.getDefault().register(saved);
        try {
            ActivityController<WebViewActivity> web = Robolectric.buildActivity(WebViewActivity.class,
                    new Intent(app, WebViewActivity.class).putExtra("CODE", "https://www.voot.com/movie/x/0_9xk2")
                            .putExtra("TYPE", "voot").putExtra("SKUID", "HI-MOV-0001")).setup();
            // recreate destroys the first instance and creates a new one, as happens when the
            // screen turns; the one expected event comes from the final destroy below.
            web.recreate();
            web.pause().stop().destroy();
            ParseAwait.idleUntil(() -> saved.count > 0);
            // After the first event arrives, one more second allows a duplicate to show up before
            // the count is checked.
            Thread.sleep(1000);
            assertEquals(1, saved.count);
        } finally {
            EventBus.getDefault().unregister(saved);
        }
    }
}
