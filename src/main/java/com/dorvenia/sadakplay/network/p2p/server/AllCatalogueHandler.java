/*
 * Answers the catalogue request with a JSON array of this phone's videos. processRequest rejects
 * any method other than GET with 405. It then reads lastUpdatedTime from the query string, hands
 * it on, still as text, to ContentRepository.getVideosById, and serialises the returned list with
 * Gson.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * "/allcatalogue": every video on this phone changed after "lastUpdatedTime" (ms; -1 for all).
 */
public class AllCatalogueHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AllCatalogueHandler.class);
    private final Context mContext;
    private final Gson gson = new Gson();

    public AllCatalogueHandler(Context context) {
        mContext = context;
    }

    public Response processRequest(IHTTPSession session) {
        // Checked first, so a POST never reaches the parser or the repository.
        if (Method.GET != session.getMethod()) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        }
        Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());
        String lastUpdatedTime = params.get("lastUpdatedTime");
        LOG.info("received last updated time: " + lastUpdatedTime);
        // A fresh ContentRepository is created for each request, with null as its DownloadManager.
        // A missing lastUpdatedTime reaches getVideosById as null.
        List<Video> videos = new ContentRepository(mContext, null).getVideosById(lastUpdatedTime);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(videos));
    }
}
