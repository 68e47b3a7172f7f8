/*
 * Writes a list of videos to the repository on whatever thread runs it. It logs the thread id and
 * a millisecond timestamp before and after, so the write can be timed.
 */
package com.dorvenia.sadakplay.ui;

import java.util.List;

class SaveVideosRunnable implements Runnable
{

    final HomeContentManager owner;
    final List videos;

    public void run()
    {
        owner.LOG.info("ON THREAD START VIDEO" + Thread.currentThread().getId() + " : " + System.currentTimeMillis());
        owner.contentManager.insertOrUpdateVideos(videos, false);
        owner.LOG.info("ON THREAD END VIDEO " + Thread.currentThread().getId() + " : " + System.currentTimeMillis());
    }

    SaveVideosRunnable(HomeContentManager homecontentmanager, List list)
    {
        owner = homecontentmanager;
        videos = list;
    }
}
