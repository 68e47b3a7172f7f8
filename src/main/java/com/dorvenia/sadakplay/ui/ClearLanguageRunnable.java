package com.dorvenia.sadakplay.ui;

class ClearLanguageRunnable implements Runnable
{

    final HomeContentManager owner;
    // The cancelled task's language, read when the clean-up is started: a language set right
    // after the cancel is not touched.
    final String language;

    public void run()
    {
        owner.LOG.info("STARTED DELETE THREAD ");
        owner.contentManager.getVideoId(language);
    }

    ClearLanguageRunnable(HomeContentManager homecontentmanager)
    {
        owner = homecontentmanager;
        language = homecontentmanager.language;
    }
}
