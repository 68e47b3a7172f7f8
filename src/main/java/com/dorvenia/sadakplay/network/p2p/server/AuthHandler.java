package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppPreferences;
import com.dorvenia.sadakplay.app.util.CryptoUtils;
import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.network.p2p.P2PController;
import com.dorvenia.sadakplay.network.p2p.data.AuthResponse;
import com.dorvenia.sadakplay.network.p2p.data.ConnectedClientDetails;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * "/auth": a peer that sends the app's secret key gets a session key. Its session is recorded in
 * ConnectedClientDetails and posted on the EventBus, where the send screen lists it. Every later
 * request carries the session key; validateRequest and getSessionData look it up.
 */
public class AuthHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(AuthHandler.class);
    // the key ClientRestHandler.authenticate sends
    static final String SECRET_KEY = "YOUR_APP_KEY";
    private final Context mContext;
    private final Map<String, AuthSessionData> sessions = new ConcurrentHashMap<>();

    @Inject
    ConnectedClientDetails mConnectedClientDetails;
    @Inject
    P2PController mP2PController;

    public AuthHandler(Context context) {
        mContext = context;
        DaggerUtil.inject(this);
    }

    public Response processRequest(IHTTPSession session) {
        Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());
        if (!SECRET_KEY.equals(params.get("secretKey"))) {
            LOG.error("Auth refused: wrong secret key");
            return NanoHTTPD.newFixedLengthResponse(Response.Status.UNAUTHORIZED, "text/html", "Unauthorized");
        }
        AuthSessionData data = new AuthSessionData();
        data.username = params.get("username");
        data.firstname = params.get("firstname");
        data.imei = params.get("imei");
        data.txnTime = RequestParser.parseLongOrZero(params.get("txnTime"));
        // the sender calls the receiver's own server back at this address
        data.ip = StringUtils.isEmpty(params.get("clientIp")) ? session.getRemoteIpAddress() : params.get("clientIp");
        String sessionKey = CryptoUtils.randomUuid();
        sessions.put(sessionKey, data);
        mConnectedClientDetails.addClient(data);
        LOG.info("Authenticated " + data);
        EventBus.getDefault().post(mConnectedClientDetails);

        AuthResponse authResponse = new AuthResponse();
        authResponse.setSessionKey(sessionKey);
        authResponse.setServerUsername(ParseUtil.getUsername(mContext));
        authResponse.setServerFirstname(ParseUtil.getUserFirstName(mContext));
        authResponse.setServerImei(NetworkUtils.getDeviceId(mContext));
        authResponse.setServerTxnTime(new Date().getTime());
        authResponse.setIp(data.ip);
        // null: the receiver opens this phone's catalogue; else it waits for this shared video, or
        // for the coins of a phone in send-coins mode
        authResponse.setSkuId(mP2PController.isCoinsMode() ? "COINS" : AppPreferences.getShareContentSkuid(mContext));
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", new Gson().toJson(authResponse));
    }

    public boolean validateRequest(IHTTPSession session) {
        return getSessionData(session) != null;
    }

    public AuthSessionData getSessionData(IHTTPSession session) {
        String sessionKey = RequestParser.parseQueryString(session.getQueryParameterString()).get("sessionKey");
        return sessionKey == null ? null : sessions.get(sessionKey);
    }
}
