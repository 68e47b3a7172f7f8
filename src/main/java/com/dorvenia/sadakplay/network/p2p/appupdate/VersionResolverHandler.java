/*
 * Answers a peer's version check through NanoHTTPD. It reads the peer's ip and version from the
 * query string, compares that version with this app's version, and replies with a JSON
 * VersionResolverResponse. When the comparison returns 1, it also starts downloading that version
 * from the peer before it replies.
 */
package com.dorvenia.sadakplay.network.p2p.appupdate;

import android.content.Context;

import com.dorvenia.sadakplay.external.api.ApiClient;
import com.dorvenia.sadakplay.network.p2p.PeerConfig;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.app.util.AppHelper;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VersionResolverHandler {
    private static final Logger LOG = LoggerFactory.getLogger(VersionResolverHandler.class);

    private final Context mContext;

    public VersionResolverHandler(final Context context) {
        mContext = context;
    }

    public NanoHTTPD.Response processRequest(final NanoHTTPD.IHTTPSession session) {
        Map<String, String> parms = RequestParser.parseQueryString(session.getQueryParameterString());
        String senderIp = parms.get("ip");
        String version = parms.get("version");
        // The returned code selects the branch below: -2, -3, 1, -1, or any other value, which is
        // reported as the same version.
        int versionCode = AppHelper.compareAppVersion(mContext, version);
        LOG.info("Status for VersionResolver call: " + versionCode);
        NanoHTTPD.Response httpResponse;
        if (versionCode == -2) {
            // An invalid comparison gets status 206 with the body Invalid as text/html rather than
            // JSON, so callers must check the status before parsing.
            httpResponse = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.PARTIAL_CONTENT, "text/html", "Invalid");
        } else {
            LOG.info("Seesion uri" + session.getUri());
            VersionResolverResponse resolverResponse = new VersionResolverResponse();
            if (versionCode == -3) {
                resolverResponse.setStatus(VersionResolverResponse.PROD_INTEG_CONFLICT);
                // A conflict reports v0.0.0 as the latest version.
                resolverResponse.setLatestVersion("v0.0.0");
            } else if (versionCode == 1) {
                // means I should download the other version
                resolverResponse.setStatus(VersionResolverResponse.DOWNLOADING);
                resolverResponse.setLatestVersion(version);
                // The API client is pointed at the base URL built from the sender's ip before the
                // download starts.
                ApiClient.initServices(PeerConfig.consumerBase(senderIp));
                AppHelper.startUpdateDownload(resolverResponse, mContext);
            } else if (versionCode == -1) {
                // means I'm the latest version
                resolverResponse.setStatus(VersionResolverResponse.DOWNLOAD_ME);
                resolverResponse.setLatestVersion(AppHelper.getAppVersionName(mContext));
            } else {
                resolverResponse.setStatus(VersionResolverResponse.SAME_VERSION_FOUND);
                resolverResponse.setLatestVersion(version);
            }
            // Gson writes only the two instance fields, for example
            // {"status":"Same","latestVersion":"1.2"}; the static constants are not serialized.
            httpResponse = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, "application/json", new Gson().toJson(resolverResponse));
        }
        return httpResponse;
    }
}
