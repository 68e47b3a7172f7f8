/*
 * Reports whether a video counts as downloaded. It looks the video up in the content repository by
 * its context string and answers true only when a video is found and that video has a poster path.
 * The constructor asks DaggerUtil to inject the repository field.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.ContentRepository;

import javax.inject.Inject;

public class DownloadEligibiltyManager {
    @Inject
    ContentRepository mContentManger;

    private static final org.slf4j.Logger LOG= org.slf4j.LoggerFactory.getLogger(DownloadEligibiltyManager.class);
    public DownloadEligibiltyManager(){
        DaggerUtil.inject(this);
    }

    public boolean isDownloaded(String contextset){
        boolean isDownloaded=false;
        Video videos=mContentManger.getVideoWithContext(contextset);
        LOG.info("Videos : "+videos+" "+contextset);
        if(videos!=null){
            LOG.info("Posterpath: "+videos.getPosterPath());
            if(videos.getPosterPath()!=null) {
                isDownloaded = true;
            }
        }
        return isDownloaded;
    }
}
