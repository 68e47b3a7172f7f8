/*
 * Answers a GET with a JSON array of videos that leaves out the ids the receiver reports.
 * RequestParser turns the query string into a map, and "receiverVideos" is split on commas into an
 * exclusion list. ContentRepository.getContents is called with false and that list. The counts are
 * logged before the response is serialised. Any other method gets 405 before the query is parsed.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * "/catalogue": the videos downloaded on this phone, less those the receiver already has (the
 * repeated "receiverVideos" parameter, joined with commas by RequestParser). Their poster and
 * content paths are this phone's, as "/download?path=" takes them.
 */
public class CatalogueHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(CatalogueHandler.class);
    private final Context mContext;
    private final Gson gson = new Gson();

    public CatalogueHandler(Context context) {
        mContext = context;
    }

    public Response processRequest(IHTTPSession session) {
        if (Method.GET != session.getMethod()) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        }
        Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());
        // For "receiverVideos=a,b" this gives ["a","b"], and a missing key gives an empty list. A
        // present but empty value splits into one empty string, so the list has size 1.
        // Arrays.asList returns a fixed-size list, so nothing may be added to it.
        List<String> receiverVideos = params.containsKey("receiverVideos")
                ? Arrays.asList(params.get("receiverVideos").split(",")) : new ArrayList<String>();
        List<Video> videos = new ContentRepository(mContext, null).getContents(false, receiverVideos);
        // The second count is the number of ids the receiver sent. It is not the number actually
        // excluded.
        LOG.info("Catalogue: " + videos.size() + " videos, receiver has " + receiverVideos.size());
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", gson.toJson(videos));
    }
}
