/*
 * Checks the YouTube API client's description and comment fetches for one seeded video id, running
 * under a plain Application instead of the app's own application class.
 */
package com.dorvenia.sadakplay.ui;

import static org.junit.Assert.assertEquals;

import com.dorvenia.sadakplay.external.api.YoutubeApiClient;
import com.dorvenia.sadakplay.external.api.YoutubeStandIn;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YoutubeInfoTest {

    /** What LoadYoutubeInfo shows in the detail screen's comments panel. */
    @Test
    public void descriptionAndCommentsOfASeededVideoComeFromTheConfiguredApi() throws Exception {
        // The try block closes the YouTube helper once the checks end, even if one fails; the
        // client is taken from its shared instance inside it.
        try (YoutubeStandIn standIn = new YoutubeStandIn()) {
            YoutubeApiClient api = YoutubeApiClient.getInstance();
            assertEquals("Monsoon Wedding Band, the full film.", api.fetchDescription("ytMonsoon01"));
            List<Comment> comments = api.fetchComments("ytMonsoon01");
            assertEquals(2, comments.size());
            assertEquals("Watched it twice!", comments.get(0).getCommentText());
            assertEquals("Asha", comments.get(0).getUserName());
        }
    }
}
