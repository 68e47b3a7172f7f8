/*
 * Syncs a play state for one SKU into the fragment's loaded playlist. findPlayVideo runs off the
 * main thread and finds the video in the type lists, copying the last seek time onto it. Failing
 * that, it fetches the video from the content manager and, when the SKU matches, posts a
 * main-thread change that adds it. onSyncResult then refreshes the adapter on true, or clears the
 * lists and reloads on false.
 */
package com.dorvenia.sadakplay.ui.fragments;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.data.state.PlayListState;

import java.util.List;

class PlayListFragment$2 extends AsyncTask<Void, Void, Boolean> {
    final PlayListFragment fragment;
    final PlayListState playState;

    PlayListFragment$2(PlayListFragment mainFragment, PlayListState state) {
        this.fragment = mainFragment;
        this.playState = state;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return this.findPlayVideo(params);
    }

    @Override
    protected void onPostExecute(Boolean flag) {
        this.onSyncResult(flag);
    }

    /**
     * itemIndex restarts at 0 for each type and the break skips its increment, so a match third in
     * the last type leaves itemIndex at 2; sectionIndex grows once per type walked.
     */
    protected Boolean findPlayVideo(Void... params) {
        boolean found = false;
        String sku = this.playState.getSku();
        for (String type : this.fragment.typeList) {
            this.fragment.itemIndex = 0;
            for (Video video : this.fragment.videosByType.get(type)) {
                if (video.getSkuId().equals(sku)) {
                    video.setLastSeekTime(this.playState.getLastSeekTime());
                    found = true;
                    break;
                }
                this.fragment.itemIndex++;
            }
            this.fragment.sectionIndex++;
        }
        if (!found) {
            final Video video2 = this.fragment.contentManager.getVideoBySku(sku);
            if (video2 == null) {
                // A SKU unknown to the content manager yields false, and onSyncResult then reloads
                // the whole playlist.
                return Boolean.valueOf(false);
            }
            PlayListFragment.LOG.info("SKU " + video2 + " " + sku + " " + video2.getSkuId());
            // The lists the adapter reads change on the main thread, before onSyncResult.
            if (video2.getSkuId().equals(sku)) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String type2 = video2.getType();
                        if (fragment.typeList.contains(type2)) {
                            if (((List) fragment.videosByType.get(type2)).add(video2)) {
                                fragment.sectionIndex = fragment.typeList.indexOf(type2);
                            }
                        } else {
                            // A new type goes last in typeList, so its index is the new section
                            // position; changeType 2 tells onSyncResult to announce an inserted
                            // section.
                            fragment.typeList.add(type2);
                            fragment.videosByType.put(type2, new PlayListFragment$2$1(PlayListFragment$2.this, video2));
                            fragment.changeType = 2;
                            fragment.sectionIndex = fragment.typeList.indexOf(type2);
                        }
                    }
                });
            }
        }
        // Stays false when the video was only reached through the content manager, so onSyncResult
        // takes the reload path in that case too.
        return Boolean.valueOf(found);
    }

    protected void onSyncResult(Boolean result) {
        PlayListFragment.LOG.info("FOUND " + result);
        if (result.booleanValue()) {
            if (this.fragment.adapter != null) {
                // changeType 1 only redraws all rows; 2 first reports the insert at sectionIndex
                // and then redraws; any other value, including the initial -1, leaves the adapter
                // untouched.
                switch (this.fragment.changeType) {
                    case 1:
                        break;
                    case 2:
                        this.fragment.adapter.notifyItemInserted(this.fragment.sectionIndex);
                        break;
                    default:
                        return;
                }
                this.fragment.adapter.notifyDataSetChanged();
                return;
            }
            return;
        }
        this.fragment.language = AppPreferences.getSupportedLanguages(this.fragment.mContext);
        // With nothing loaded or no adapter, the error text is hidden; otherwise the lists are
        // emptied, the adapter told, and the error text shown before the reload starts.
        if (this.fragment.videosByType.size() <= 0 || this.fragment.adapter == null) {
            this.fragment.errorText.setVisibility(View.GONE);
        } else {
            this.fragment.videosByType.clear();
            this.fragment.typeList.clear();
            this.fragment.adapter.notifyDataSetChanged();
            this.fragment.errorText.setVisibility(View.VISIBLE);
        }
        new PlayListLoadTask(this.fragment).execute(new Void[0]);
    }
}
