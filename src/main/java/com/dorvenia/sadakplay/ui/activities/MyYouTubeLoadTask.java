/*
 * Loads an album's videos in the background into the activity's playlist and keeps only the
 * streamable ones. It then asks the activity to request the video at its current index through a
 * YouTube status URL. Inputs arrive as two strings: an optional comma-separated SKU list, and a
 * second value passed through to both loader calls.
 */
package com.dorvenia.sadakplay.ui.activities;

import android.os.AsyncTask;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.api.YoutubeApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MyYouTubeLoadTask extends AsyncTask {
  final MyYouTubeActivity activity;

  MyYouTubeLoadTask(MyYouTubeActivity activityIn) {
    super();
    this.activity = activityIn;
  }

  protected Object doInBackground(Object[] args) {
    return loadVideos((String[]) args);
  }

  protected void onPostExecute(Object result) {
    startPlayback((Void) result);
  }

  protected Void loadVideos(String... strings) {
    List videoList2;
    List videoList;
    activity.playList.clear();


    if (strings[0] != null) {

      // For example, "a,b" becomes ["a","b"].
      String[] skus = strings[0].split(",");
      videoList2 = activity.parseManager.getAlbumBySkus((List) Arrays.asList(skus), strings[1]);
    }
    else {

      // With no SKU list, loads the album of the activity's current video.
      videoList2 = activity.parseManager.getAlbumContents(activity.mVideo.getSkuId(), strings[1]);
      activity.LOG.info ("temp videos " + videoList2);
    }

    if (videoList2 != null) {
      videoList = new ArrayList();
      for (Video temp: (List<Video>) videoList2
           ) {
        if (temp.isStreamable()) {
          // Inserting at the front reverses the order: streamable v1, v2, v3 end up as v3, v2, v1.
          activity.playList.add(0, temp);
        } else {
          videoList.add( temp);
          activity.LOG.error( new StringBuilder().append("This Video is not streamable ").append( temp).toString());
        }
      }
    }
    return null;
  }

  protected void startPlayback(Void result) {
    super.onPostExecute(result);

    if (activity.playList.size() > 0) {


      // activity.index must lie within the playlist size.
      activity.skuId = activity.playList.get(activity.index).getSkuId();

      // Asks only for the video's status part.
      String requestString = new StringBuilder().append(YoutubeApiClient.baseUrl).append("videos?id=").append(activity.playList.get(activity.index).getYoutubeCode()).append("&part=status&key=").append("YOUR_YOUTUBE_API_KEY").toString();

      activity.requestVideo( requestString, activity.playList.get(activity.index).getSkuId());

    }
  }
}
