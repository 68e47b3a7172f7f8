/*
 * Streams a locally stored file to a peer as a video/mpeg body and, when a skuid is supplied,
 * records a SENT content transaction for the requesting user. NanoServer reaches processRequest
 * only on its authenticated branch and passes the session data along. The query string gives path,
 * skuid and txnTime, and the Range header gives an optional start offset. A file that cannot be
 * opened, or that lies outside the expected folder layout, yields 404, while bad txnTime or range
 * values are logged and replaced by defaults.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import com.dorvenia.sadakplay.external.dagger.DaggerUtil;
import com.dorvenia.sadakplay.model.parse.ContentTransactionHandler;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

public class DownloadHandler {

    public final static String URI = "/download";
    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(DownloadHandler.class
                                                               .getSimpleName());
    @Inject
    ContentTransactionHandler contentTransactionHandler;

    public DownloadHandler() {
        DaggerUtil.inject(this);
    }

    public Response processRequest(IHTTPSession session,
                                          AuthSessionData authSessionData) {
        Response response = null;
        String skuid = null;
        long txnTime;
        try {
            Map<String, String> params = RequestParser.parseQueryString(session
                                                                                .getQueryParameterString());
            String path = params.get("path");
            skuid = params.get("skuid");
            // new Date(0).getTime() is 0, so a missing or unparsable txnTime is recorded as 0; for
            // example, txnTime=abc logs the NumberFormatException and keeps 0.
            txnTime = new Date(0).getTime();
            if (params.containsKey("txnTime")) {
                try {
                    txnTime = Long.parseLong(params.get("txnTime"));
                } catch (NumberFormatException ne) {
                    LOG.error(ne.getMessage());
                }
            }
            // Start offset taken from the "range" header, if present
            int skipBy = 0;
            try {
                Map<String, String> headers = session.getHeaders();
                // NanoHTTPD keys headers in lower case. For "bytes=500-999" the prefix is removed
                // and the text before the dash gives 500. "bytes=-500" leaves an empty string, so
                // parseInt throws into the catch below and skipBy stays 0.
                if (headers.containsKey("range")) {
                    String byte_range = "bytes=";
                    String range = headers.get("range");
                    LOG.info(range);
                    String start = range.replace(byte_range, "");
                    LOG.info(start);
                    skipBy = Integer.parseInt(start.split("-")[0]);
                    LOG.info(String.valueOf(skipBy));
                }
 else
                    skipBy = 0;
            } catch (Exception e) {
                LOG.error(e.getMessage());
            }
            LOG.info("path: {}", path);
            // Canonicalizing resolves ".." before the folder check, so
            // /sdcard/SadakPlay/x/../../other/f becomes /sdcard/other/f and fails it. A missing
            // path parameter makes new File throw NullPointerException, which this method does not
            // catch.
            File file = new File(path).getCanonicalFile();
            // Only a video's own files, kept in a SadakPlay/<sku> folder, are served.
            File folder = file.getParentFile() != null ? file.getParentFile().getParentFile() : null;
            // A file at the filesystem root has no grandparent, so folder is null and the file is
            // rejected; the exception thrown is an IOException and ends in the 404 reply.
            if (folder == null || !folder.getName().equals("SadakPlay")) {
                throw new FileNotFoundException(path);
            }
            // The stream is not closed here; it becomes the response body.
            FileInputStream inputStream = new FileInputStream(file);
            if (skipBy > 0) {
                try {
                    // The offset is applied only if it fits in the remaining bytes: for a
                    // 1000-byte file, start 400 leaves 600 to send, while start 1500 skips nothing
                    // and the whole file goes out.
                    if (skipBy <= inputStream.available()) {
                        inputStream.skip(skipBy);
                        LOG.info(" Done skip "+ skipBy+ " " + path);
                    }
                } catch (IOException e) {
                    LOG.error(e.getMessage());
                }
            }
            // File length is the fallback if available() fails; normally the bytes left after the
            // skip become the body length, and the status is OK either way.
            long totalLeft = file.length();
            try {
                totalLeft = inputStream.available();
            } catch (IOException e) {
                LOG.error(e.getMessage());
            }
            LOG.info("Server Side Download size FileSize:"
                             + file.length()
                             + " totalLeft:"
                             + totalLeft
                             + " Skipping:"
                             + skipBy);
            response = NanoHTTPD.newFixedLengthResponse(Status.OK,
                                                                        "video/mpeg",
                                                                        inputStream,
                                                                        totalLeft);
            // The transaction is recorded when the response is built, before any bytes are sent;
            // authSessionData must be non-null here to supply the username.
            if (skuid != null) {
               contentTransactionHandler.logContentTransaction(skuid,
                                                                   "SENT",
                                                                   path,
                                                                   authSessionData.username,
                                                                   "",
                                                                   false,
                                                                   txnTime,
                                                                   "",
                                                                   "");
            }
        } catch (IOException e) {
            LOG.error("Something went wrong in serving",
                              e);
            response = NanoHTTPD.newFixedLengthResponse(Status.NOT_FOUND,
                                                                        "text/html",
                                                                        "Not found");
        }
        return response;
    }
}
