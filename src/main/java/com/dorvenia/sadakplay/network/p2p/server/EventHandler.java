/*
 * Turns POST requests into EventBus events posted from the main thread and replies 200 with no
 * body once they are queued. The query string is parsed into a map. When it has an "extra"
 * parameter, that value is parsed into its own map, given type and sender, and posted only if it
 * holds "extra_key". Without "extra", type "single" posts the integer 400 and "cancel" posts 800,
 * while other types post nothing. Non-POST requests get 405.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;
import android.os.Handler;

import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.network.p2p.util.RequestParser;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EventHandler {

    private static final org.slf4j.Logger LOG=org.slf4j.LoggerFactory.getLogger(EventHandler.class);
    /**
     * Used only to reach the main looper for posting events.
     */
    Context mContext;


    public EventHandler(Context context) {
        mContext = context;
    }

    public Response processRequest(IHTTPSession session) {
        Response response;
        LOG.info("process requests....");
        if (Method.POST != session.getMethod()) {
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/html", "Method not allowed");
        } else {
            LOG.info("real params "+session.getQueryParameterString());
            Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());


            LOG.info("Modified params "+params);

            final String type = params.get("type");
            // Null when absent, and formatAgentName then receives null.
            final String sender = params.containsKey("sender") ? params.get("sender") : null;
            if(params.containsKey("extra")){
                final Map<String, String> extras = RequestParser.parseBraceKeyValues(params.get("extra"));
                LOG.info("Extra is "+extras);
                // Put after parsing, so these two keys override any same-named keys that came
                // inside "extra".
                extras.put("type", type);
                extras.put("sender", ParseUtil.formatAgentName(sender));
                // An "extra" without "extra_key" is dropped silently, yet still gets the 200 reply
                // below.
                if(extras.containsKey("extra_key")){
                    // Posting through a main-looper Handler makes the EventBus post run on the UI
                    // thread, after this method has already returned its response.
                    new Handler(mContext.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(extras);
                        }
                    });
                }
            }
            else if(type.equals("single")) {
                new Handler(mContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(400);
                    }
                });
            }
            else if(type.equals("cancel")) {
                new Handler(mContext.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(800);
                    }
                });
            }
            response = NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", null);
        }
        return response;
    }
}
