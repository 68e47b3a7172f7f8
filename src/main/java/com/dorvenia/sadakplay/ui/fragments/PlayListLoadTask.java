/*
 * Takes copies of the owner's map and type list in onPreExecute, on the main thread, and searches
 * those copies in the background rather than the owner's collections. Only the newly grouped
 * videos are then applied to the owner, on the main thread, in onPostExecute. doInBackground also
 * writes owner.language and owner.mostRecentVideo directly. updateUi hides the loading view and
 * shows either the list or the error text.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.dorvenia.sadakplay.app.util.AppConfig;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.dorvenia.sadakplay.data.content.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads recently played videos in the background, then merges them into the owner's collections
 * and updates the owner's views in onPostExecute.
 */
class PlayListLoadTask extends AsyncTask<Void, Void, Void> {
    final PlayListFragment owner;
    private Map<String, List<Video>> videosByType;
    private List<String> typeList;
    /**
     * Non-null only when the recently played skus grouped into at least one type; onPostExecute
     * merges exactly these into the owner.
     */
    private Map<String, List<Video>> loadedByType;

    PlayListLoadTask(PlayListFragment playListFragment) {
        this.owner = playListFragment;
    }

    @Override
    protected void onPreExecute() {
        // The copies are made here, on the main thread, before the background work starts.
        videosByType = new HashMap<>(owner.videosByType);
        typeList = new ArrayList<>(owner.typeList);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Falls back to the configured default language when the owner has none.
        if (owner.language == null) {
            owner.language = AppConfig.defaultLanguageName;
        }

        List<String> recentlyPlayed =  owner. playTimeHandler.getRecentlyPlayedSku();

        // With no history nothing is searched, and mostRecentVideo keeps its previous value.
        if (recentlyPlayed != null &&  recentlyPlayed.size() != 0) {
            // Index 0 is taken as the most recent sku.
            String recentSku = recentlyPlayed.get(0);

            Map<String, List<Video>> localRecentlyPlayed = owner. contentManager.groupVideosByType(recentlyPlayed);

            if (localRecentlyPlayed != null && localRecentlyPlayed.size() > 0) {
                videosByType.putAll(localRecentlyPlayed);
                typeList.addAll(localRecentlyPlayed.keySet());

                Collections.sort(typeList);
                loadedByType = localRecentlyPlayed;
            }

            // Find the video matching the most recently played sku
            int type = AppHelper.getItemTypeCodeFromId(recentSku);
            PlayListFragment.LOG.info("PLF recentSku with cat "+recentSku+" "+type);

            switch (type) {
                case 1:
                    for (Video video : videosByType.get("Movie")) {
                        if (video.getSkuId().equals(recentSku)) {
                            owner.mostRecentVideo = video;
                            break;
                        }
                    }
                    break;

                case 2:
                    for (String videoCategory : typeList) {
                        for (Video  video : videosByType.get(videoCategory)) {
                            if (video.getSkuId().equals(recentSku)) {
                                owner.mostRecentVideo = video;
                                break;
                            }
                        }
                    }
                    break;

                case 4:
                    for (String videoCategory : typeList) {
                        for (Video  video : videosByType.get(videoCategory)) {
                            if (video.getSkuId().equals(recentSku)) {
                                owner.mostRecentVideo = video;
                                break;
                            }
                        }
                    }
                    break;

                default:
                    // Search every category
                    for (String videoCategory : typeList) {
                        for (Video  video : videosByType.get(videoCategory)) {
                            if (video.getSkuId().equals(recentSku)) {
                                owner.mostRecentVideo = video;
                                break;
                            }
                        }
                    }
                    break;

            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void voids) {
        // Null means nothing new was found, and the owner's collections are left as they were.
        if (loadedByType != null) {
            owner.videosByType.putAll(loadedByType);
            owner.typeList.addAll(loadedByType.keySet());
            Collections.sort(owner.typeList);
        }
        updateUi(voids);
    }

    /**
     * Shows the list when the owner has at least one type, creating the adapter the first time and
     * refreshing it afterwards; an empty map shows the error text instead. Any exception is logged
     * rather than thrown.
     */
    protected void updateUi(Void voids) {
        try {
            owner.setLoadingVisible(false);
            PlayListFragment.LOG.info("PLF ADAPTER NEED TO SET "+ owner.videosByType.size());
            if (owner.videosByType.size() > 0) {
                owner.showMostRecentlyWatched();
                owner.errorText.setVisibility(View.GONE);
                if (owner.adapter == null) {
                    owner.setAdapter();
                }else{
                    owner.adapter.notifyDataSetChanged();
                }
            } else {
                owner.errorText.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
           PlayListFragment.LOG.error("Exception "+e);
        }
    }
}
