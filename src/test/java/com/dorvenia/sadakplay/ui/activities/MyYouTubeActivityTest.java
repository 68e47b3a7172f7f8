/*
 * Robolectric tests of MyYouTubeActivity. The open helper starts the activity with a video code, a
 * SKU and a resume position, and each test runs while a YoutubeStandIn is open. One test checks
 * that an embeddable video is loaded into the activity's web view with autoplay and the resume
 * offset. The other checks that a video that may not be embedded makes the activity finish and
 * hand the video to an ACTION_VIEW intent.
 */
package com.dorvenia.sadakplay.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dorvenia.sadakplay.ParseAwait;
import com.dorvenia.sadakplay.external.api.YoutubeStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyYouTubeActivityTest {

    /**
     * Builds the intent with the three extras the activity reads and drives it through setup;
     * lastSeekTime reaches the embed URL unchanged as its start value, 42 in the first test.
     */
    private MyYouTubeActivity open(String code, String sku, int lastSeekTime) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyYouTubeActivity.class)
                .putExtra("youtubeCode", code).putExtra("skuId", sku).putExtra("lastSeekTime", lastSeekTime);
        return Robolectric.buildActivity(MyYouTubeActivity.class, intent).setup().get();
    }

    @Test
    public void anEmbeddableVideoPlaysInTheEmbedPlayerFromWhereItWasLeft() throws Exception {
        // try-with-resources closes the YoutubeStandIn when the test ends, including when an
        // assertion fails.
        try (YoutubeStandIn standIn = new YoutubeStandIn()) {
            final MyYouTubeActivity activity = open("ytMonsoon01", "HI-MOV-0001", 42);
            // The page load happens after asynchronous work, so the test waits until the web view
            // has recorded a URL.
            ParseAwait.idleUntil(() -> shadowOf(activity.webView).getLastLoadedUrl() != null);
            assertEquals("https://www.youtube.com/embed/ytMonsoon01?autoplay=1&start=42", shadowOf(activity.webView).getLastLoadedUrl());
        }
    }

    @Test
    public void aVideoThatMayNotBeEmbeddedOpensOnYoutube() throws Exception {
        try (YoutubeStandIn standIn = new YoutubeStandIn()) {
            final MyYouTubeActivity activity = open("ytMalenad01", "KN-TRL-0001", 0);
            // For a video that may not be embedded, the activity finishes itself, so isFinishing
            // is the condition waited on before the started intent is read.
            ParseAwait.idleUntil(activity::isFinishing);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("https://youtube.com/watch?v=ytMalenad01", next.getDataString());
        }
    }
}
