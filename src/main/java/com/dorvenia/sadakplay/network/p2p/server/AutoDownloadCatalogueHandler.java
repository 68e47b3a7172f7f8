/*
 * Serves one HTTP route. A GET gets back the list from a new ContentRepository, turned into a JSON
 * array by Gson. Any other method gets 405 with a short text body, and the repository is not
 * touched.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.google.gson.Gson;

import java.util.List;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * "/autodownloadcatalogue": the videos on this phone marked for automatic download.
 */
public class AutoDownloadCatalogueHandler {
    private final Context mContext;
    private final Gson gson = new Gson();

    public AutoDownloadCatalogueHandler(Context context) {
        mContext = context;
    }

    public Response processRequest(IHTTPSession session) {
        if (Method.GET != session.getMethod()) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        }
        // A repository is built for every request and nothing is kept between calls, so each GET
        // reads the list at the time it arrives.
        List<Video> videos = new ContentRepository(mContext, null).getVideoList();
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(videos));
    }
}
