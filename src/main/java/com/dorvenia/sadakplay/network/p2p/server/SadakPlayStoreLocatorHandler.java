/*
 * Serves GET /sadakstore with the store list that ContentRepository returns for the client's
 * "lastUpdatedTime" query value, as JSON; other methods get 405.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.sadakstores.SadakPlayStoreData;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.google.gson.Gson;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.List;
import java.util.Map;

public class SadakPlayStoreLocatorHandler {

    public static final String URI = "/sadakstore";
    /**
     * Logs through ORMLite's logger rather than slf4j.
     */
    private static final Logger LOG = LoggerFactory.getLogger(SadakPlayStoreLocatorHandler.class);
    private Gson gson;
    private Context context;

    public SadakPlayStoreLocatorHandler(Context context){
        this.context = context;
        gson = new Gson();
    }

    public Response processRequest(IHTTPSession session) {
        Response response;
        String lastUpdatedDate= null;
        if (Method.GET != session.getMethod()) {
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        } else {
            Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());
            // An absent parameter leaves null, which is passed to getStoresFrom unchanged; the
            // text is not parsed or checked here.
            lastUpdatedDate= params.get("lastUpdatedTime");

            LOG.info("received last updated time: "+lastUpdatedDate);

            // A new repository is built on every request from the context kept by the constructor,
            // with null as the second argument.
            ContentRepository contentRepository = new ContentRepository(context, null);

            List<SadakPlayStoreData> stores = contentRepository.getStoresFrom(lastUpdatedDate);
            // Gson writes an empty list as [] and a null list as the text null.
            String output = gson.toJson(stores);
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", output);
        }
        return response;
    }
}
