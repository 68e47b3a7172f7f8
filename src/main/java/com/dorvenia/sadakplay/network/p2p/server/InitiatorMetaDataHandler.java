package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.data.InitiatorMetaData;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.google.gson.Gson;
import com.parse.ParseUser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.l;
import fi.iki.elonen.m;
import fi.iki.elonen.n;
import fi.iki.elonen.q;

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

    public n processRequest(l session) {
        n response;
        if (m.GET != session.aie()) {
            response = NanoHTTPD.newFixedLengthResponse(q.METHOD_NOT_ALLOWED,
                                              "text/html",
                                              "Method not allowed");
        } else {
            ParseUser user = ParseUser.getCurrentUser();
            InitiatorMetaData initiatorMetaData = new InitiatorMetaData();
            initiatorMetaData.setRegion(StringUtils.normalize(user.getInitiatorRegion()));
            initiatorMetaData.setRole(StringUtils.normalize(user.getRole()));
            initiatorMetaData.setUsername(StringUtils.normalize(user.getUsername()));
            initiatorMetaData.setDepth(user.getInitiatorDepth());
            initiatorMetaData.setSeedName(user.getSeedName());
            String jsonReply = gson.toJson(initiatorMetaData);
            response = NanoHTTPD.newFixedLengthResponse(q.OK,
                                              "application/json",
                                              jsonReply);
        }
        return response;
    }
}
