/*
 * Accepts a payment reply from a peer, whose query string must carry "paymentRequest", parsed into
 * a PaymentRequest, and "response". Only a version-2 request with a response is handled. Its
 * fields and the response are flattened into a string map, which is posted to EventBus on the main
 * thread 100 ms later, and the parsed request is echoed back as JSON with 200. Other cases get 400
 * with {"result": false}, and the HTTP method is not checked.
 */
package com.dorvenia.sadakplay.network.p2p.server;

import android.content.Context;
import android.os.Handler;

import com.dorvenia.sadakplay.network.p2p.util.RequestParser;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.google.gson.Gson;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PaymentResponseHandler {

    private final Context mContext;
    private org.slf4j.Logger LOG=org.slf4j.LoggerFactory.getLogger(PaymentResponseHandler.class.getSimpleName());

    public PaymentResponseHandler(Context context) {
        mContext = context;
    }

    public Response processRequest(IHTTPSession session) {
        Map<String, String> params = RequestParser.parseQueryString(session.getQueryParameterString());
        LOG.info("PaymentResponseHandler@/paymentResponse Params "+params);
        if(params.containsKey("paymentRequest")){
            PaymentRequest paymentRequest = RequestParser.parsePaymentRequest(params.get("paymentRequest"));
            // A version other than 2 falls through to the 400 reply even when "response" is
            // present.
            if(paymentRequest.getPaymentVersion() == 2 && params.containsKey("response")){
                final Map<String, String> map = new HashMap<String, String>();
                // Subscribers tell this map apart from other events by its "event_data_key" value.
                map.put("event_data_key", "send_payment_response");
                map.put("send_payment_response_result", params.get("response"));
                map.put("send_payment_response_payment_txn_time", String.valueOf(paymentRequest.getTxnTime()));
                map.put("send_payment_response_payment_amount", String.valueOf(paymentRequest.getAmount()));
                // String.valueOf turns a null object field into the text "null" rather than
                // leaving the key out.
                map.put("send_payment_response_payment_firstname", String.valueOf(paymentRequest.getFirstName()));
                map.put("send_payment_response_payment_username", String.valueOf(paymentRequest.getUsername()));
                map.put("send_payment_response_payment_imei", String.valueOf(paymentRequest.getImei()));

                // The HTTP reply is returned before the delayed post runs, so the peer never waits
                // for subscribers.
                new Handler(mContext.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(map);
                    }
                }, 100);

                Gson gson = new Gson();
                String json = gson.toJson(paymentRequest);
                return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json", json);
            }
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.BAD_REQUEST, "application/json", "{\"result\": false}");
    }
}
