package com.dorvenia.sadakplay.ui;

class ClearLanguageRunnable implements Runnable
{

    final HomeContentManager owner;

    public void run()
    {
        owner.LOG.info("STARTED DELETE THREAD ");
        // Reads the manager's language when this thread runs, not when it was started.
        owner.contentManager.getVideoId(owner.language);
    }

    ClearLanguageRunnable(HomeContentManager homecontentmanager)
    {
        owner = homecontentmanager;
    }
}
