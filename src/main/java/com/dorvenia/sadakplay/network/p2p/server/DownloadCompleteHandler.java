/*
 * Records how a receiver's transfer ended and announces it. The status and username are read from
 * the query string, and no HTTP method is checked. The status is written to every connected client
 * whose username matches. A map event is then posted to the default EventBus for subscribers on
 * this phone, and the response is 200 with an empty body. ConnectedClientDetails comes from
 * Dagger, so the constructor must run injection before any request.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * "/completedownload": a receiver reports how its transfer ended ("status": SUCCESSFUL, FAILED,
 * SAME_EXISTS, NOT_ENOUGH_SPACE, DONTWANT). The status is kept on that receiver's session and
 * posted on the EventBus as a map under "event_data_key" = "download_complete".
 */
public class DownloadCompleteHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DownloadCompleteHandler.class);
    @Inject
    ConnectedClientDetails mConnectedClientDetails;

    public DownloadCompleteHandler(Context context) {
        // The context is not used. Injection fills mConnectedClientDetails, and processRequest
        // would fail on a null field without it.
        DaggerUtil.inject(this);
    }

    public Response processRequest(IHTTPSession session) {
        Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());
        String status = params.get("status");
        String username = params.get("username");
        LOG.info("Download of " + username + " ended: " + status);
        // Every matching entry is updated, not just the first. If the username parameter is absent
        // it is null, equals(null) is false, and no client changes, but the event is still posted
        // with null values.
        for (AuthSessionData client : mConnectedClientDetails.getClientDetails()) {
            if (client.getUsername() != null && client.getUsername().equals(username)) {
                client.setStatus(status);
            }
        }
        // Subscribers tell this event apart by the "event_data_key" entry. The status and username
        // keys carry the raw query values.
        Map<String, String> event = new HashMap<>();
        event.put("event_data_key", "download_complete");
        event.put("download_complete_status", status);
        event.put("download_complete_username", username);
        EventBus.getDefault().post(event);
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", "");
    }
}
