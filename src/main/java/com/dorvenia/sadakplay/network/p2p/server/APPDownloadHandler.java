/*
 * Serves the installed APK as a file download for any request routed here. processRequest looks up
 * the APK path through AppHelper and answers 404 when that path is null or not a regular file.
 * Otherwise it returns a fixed-length 200 response that streams the file, and any exception while
 * opening it becomes a 500. The session is used only to log its URI.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.AppHelper;

import java.io.File;
import java.io.FileInputStream;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Serves this app's own APK: to a peer updating through "/app?version=" and to a browser
 * following the landing page's "/apps/SadakPlay_<version>.apk" link.
 */
public class APPDownloadHandler {
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(APPDownloadHandler.class.getSimpleName());
    /**
     * This is the standard Android package MIME type, so the client treats the body as an APK
     * rather than as text.
     */
    static final String APK_MIME = "application/vnd.android.package-archive";
    private final Context mContext;

    public APPDownloadHandler(Context context) {
        mContext = context;
    }

    public Response processRequest(IHTTPSession session) {
        String sourceDir = AppHelper.getApkSourceDir(mContext);
        File apk = sourceDir == null ? null : new File(sourceDir);
        if (apk == null || !apk.isFile()) {
            LOG.error("App apk not found: " + sourceDir);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/html", "App not found");
        }
        try {
            LOG.info("Serving app apk " + apk + " for " + session.getUri());
            Response response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, APK_MIME,
                    new FileInputStream(apk), apk.length());
            // The attachment disposition makes a browser save the file under AppHelper's file name
            // instead of the last path segment.
            response.addHeader("Content-Disposition", "attachment; filename=\"" + AppHelper.getApkFileName(mContext) + "\"");
            return response;
        } catch (Exception e) {
            LOG.error("Serving app apk failed", e);
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/html", "Oops, something went wrong");
        }
    }
}
