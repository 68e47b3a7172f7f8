/*
 * Handles only POST. On each request it reads the shared sku id from AppPreferences, looks the
 * video up in a repository built once in the constructor, and serializes it with Gson. A missing
 * sku id gives 501, and any Exception thrown along the way becomes 500 carrying the exception
 * message.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.data.content.Video;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Serves the details of the currently shared video as JSON.
 */
public class ShareContentHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger("ShareContentHandler");
    private final Context mContext;
    /**
     * Created once per handler and reused across requests.
     */
    private ContentRepository mContentManager;

    public ShareContentHandler(Context mContext) {
        this.mContext = mContext;
        mContentManager = new ContentRepository(mContext, null);
    }

    public Response processRequest(IHTTPSession session) {
        Response response;
        Gson gson;
        try {
            if (Method.POST != session.getMethod()) {
                response = NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
            } else {
                String skuId = AppPreferences.getShareContentSkuid(mContext);
                LOG.debug("ShareSKuId: " + skuId);
                // Only null is rejected; an empty sku id goes on to findVideo.
                if (skuId == null)
                    return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_IMPLEMENTED, "text/html", "skuId not found");

                Video video = mContentManager.findVideo(skuId);
                gson = new Gson();
                // If findVideo returns null, Gson writes the body "null" with status 200.
                String json = gson.toJson(video);

                response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json);
            }

        } catch (Exception e) {
            // Catches any Exception from the whole request, including the preference read and
            // lookup; a null message shows as "Server internal error: null".
            LOG.error("Something went wrong in serving", e);
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/html", "Server internal error: " + e.getMessage());
        }
        return response;
    }
}
