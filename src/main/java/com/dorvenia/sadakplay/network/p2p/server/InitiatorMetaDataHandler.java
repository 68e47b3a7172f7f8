/*
 * Answers GET requests with a JSON object describing the signed-in Parse user's initiator details,
 * and any other HTTP method with 405. The values are read from the current ParseUser, copied into
 * an InitiatorMetaData and serialized with the Gson instance created once in the constructor, so
 * each reply reflects the user at request time.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.InitiatorMetaData;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.google.gson.Gson;
import com.parse.ParseUser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

public class InitiatorMetaDataHandler {

    public final static String URI = "/initiatormetadata";
    private static final org.slf4j.Logger LOG
            = org.slf4j.LoggerFactory.getLogger(InitiatorMetaDataHandler.class);
    Context mContext;
    Gson gson;

    public InitiatorMetaDataHandler(Context context) {
        this.mContext = context;
        gson = new Gson();
    }

    public Response processRequest(IHTTPSession session) {
        Response response;
        if (Method.GET != session.getMethod()) {
            response = NanoHTTPD.newFixedLengthResponse(Status.METHOD_NOT_ALLOWED,
                                              "text/html",
                                              "Method not allowed");
        } else {
            // getCurrentUser returns null when nobody is signed in; the resulting
            // NullPointerException is left to NanoServer, which answers 500.
            ParseUser user = ParseUser.getCurrentUser();
            InitiatorMetaData initiatorMetaData = new InitiatorMetaData();
            initiatorMetaData.setRegion(StringUtils.normalize(user.getString("initiatorRegion")));
            initiatorMetaData.setRole(StringUtils.normalize(user.getString("role")));
            initiatorMetaData.setUsername(StringUtils.normalize(user.getUsername()));
            // getInt gives 0 when the key is absent.
            initiatorMetaData.setDepth(user.getInt("initiatorDepth"));
            // Unlike the three string fields above, seedName is stored without normalizing.
            initiatorMetaData.setSeedName(user.getString("seedName"));
            String jsonReply = gson.toJson(initiatorMetaData);
            response = NanoHTTPD.newFixedLengthResponse(Status.OK,
                                              "application/json",
                                              jsonReply);
        }
        return response;
    }
}
