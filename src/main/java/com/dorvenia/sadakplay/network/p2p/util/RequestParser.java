/*
 * Static helpers that turn request strings from peers into maps or objects: URL-encoded query
 * strings, the toString form of a PaymentRequest, brace-wrapped comma lists and ampersand lists.
 * Parse failures are logged or swallowed rather than thrown, so callers get partial or empty
 * results. The class also builds notification and hotspot titles from the user's first name.
 */
package com.dorvenia.sadakplay.network.p2p.util;

import android.content.Context;

import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.dorvenia.sadakplay.network.p2p.data.PaymentRequest;
import com.dorvenia.sadakplay.app.util.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestParser {
    private static final Logger LOG = LoggerFactory.getLogger(RequestParser.class);

    public static Map<String, String> parseQueryString(String queryString) {
        LOG.info("query string: " + queryString);
        if (queryString == null) {
            return new HashMap<>();
        }
        Map<String, String> parameters = new HashMap<>();
        for (String entry : queryString.split("&")) {
            try {
                // The limit of 2 keeps any further '=' inside the value. An entry with no '='
                // makes keyValue[1] throw, and the catch skips only that entry. Example: a%20b=c+d
                // gives key "a b" and value "c d".
                String[] keyValue = entry.split("=", 2);
                String key = URLDecoder.decode(keyValue[0], "UTF-8");
                String value = URLDecoder.decode(keyValue[1], "UTF-8");
                if (parameters.containsKey(key)) {
                    String oldValue = parameters.get(key);

                    // repeated keys are joined with commas
                    parameters.put(key, oldValue + "," + value);
                } else {
                    parameters.put(key, value);
                }
            } catch (Exception e) {
                LOG.error("Error {}", e);
            }
        }
        return parameters;
    }

    public static PaymentRequest parsePaymentRequest(String request) {
        PaymentRequest pRequest = null;
        try {
            // The object is created by reflection; if this fails, the catch logs it and null is
            // returned.
            Class pClass = Class.forName("com.dorvenia.sadakplay.network.p2p.data.PaymentRequest");
            pRequest = (PaymentRequest) pClass.newInstance();
            // Expects the toString form, for example PaymentRequest(amount=50, orderId=A1) gives
            // amount 50 and orderId A1. Every ')' is stripped, and any comma inside a value splits
            // it.
            String[] keyValuePairs = request.replace("PaymentRequest(", "").replace(")", "").split(",");

            for (String field : keyValuePairs) {
                if (StringUtils.isEmpty(field)) {
                    continue;
                }
                // The split has no limit, so only the text between the first and second '=' is
                // kept, and a field with no '=' gets an empty value.
                String[] parts = field.trim().split("=");
                String key = parts[0];
                String value = parts.length > 1 ? parts[1] : "";

                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                switch (key) {
                    case "amount":
                        try {
                            // An unparsable number leaves this field unset instead of failing the
                            // whole request.
                            pRequest.setAmount(Integer.parseInt(value));
                        } catch (NumberFormatException ne) {
                        }
                        break;
                    case "callbackUrl":
                        pRequest.setCallbackUrl(value);
                        break;
                    case "orderId":
                        pRequest.setOrderId(value);
                        break;
                    case "txnTime":
                        try {
                            pRequest.setTxnTime(Long.parseLong(value));
                        } catch (NumberFormatException ne) {
                        }
                        break;
                    case "firstName":
                        pRequest.setFirstName(value);
                        break;
                    case "username":
                        pRequest.setUsername(value);
                        break;
                    case "paymentVersion":
                        try {
                            pRequest.setPaymentVersion(Integer.parseInt(value));
                        } catch (NumberFormatException ne) {
                        }
                        break;
                    case "imei":
                        pRequest.setImei(value);
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            LOG.error("Error {}", e);
        }
        // Null only when creating the object fails; if a later step throws, the partly filled
        // object is returned.
        return pRequest;
    }

    public static String getNotificationTitle(Context ctx, boolean isDirectSend) {
        String name = ParseUtil.getUserFirstName(ctx);
        // Names longer than 10 characters are cut, for example Alexandrina becomes Alexandrin.
        name = truncateName(name);
        if (isDirectSend) {
            // A direct send uses the coins form, for example SadakPlay (Coins Alexandrin).
            return getNotificationTitleWithCoins(ctx, true);
        }
        return "SadakPlay (" + name + ")";
    }

    public static String getNotificationTitleWithCoins(Context ctx, boolean isDirectSend) {
        String firstName = ParseUtil.getUserFirstName(ctx);
        firstName = truncateName(firstName);
        return "SadakPlay (" + (isDirectSend ? "Coins " : "") + firstName + ")";
    }

    public static String truncateName(String name) {
        // Keeps at most the first 10 characters; shorter names are returned unchanged.
        if(name.length() > 10) {
            name = name.substring(0, 10);
        }
        return name;
    }

    public static String getSpotTitle(Context ctx) {
        return "SadakPlay (Spot)";
    }

    public static String getSenderTitle() {
        return "SadakPlay (Sender)";
    }

    public static long parseLongOrZero(String value) {
        long l = 0;
        try {
            // Null or non-numeric input throws NumberFormatException, which is swallowed, so the
            // result is 0.
            l = Long.parseLong(value);
        } catch (NumberFormatException ne) {
        }
        return l;
    }

    public static Map<String, String> parseBraceKeyValues(String infoString) {
        LOG.info("getting for " + infoString);

        Map<String, String> infoMap = new HashMap<String, String>();
        // Input of two characters or fewer, such as {}, gives an empty map.
        if (StringUtils.isEmpty(infoString) || infoString.length() <= 2) {
            return infoMap;
        }

        // A leading or trailing '&' is removed before the split on commas.
        if (infoString.charAt(0) == '&') {
            infoString = infoString.substring(1, infoString.length());
        }

        if (infoString.charAt(infoString.length() - 1) == '&') {
            infoString = infoString.substring(0, infoString.length() - 1);
        }

        String[] associatedStrings = infoString.split(",");

        for (String associatedString : associatedStrings) {
            LOG.info("KeyValue " + associatedString);
            // The '=' check runs before trimming. Braces are then stripped from each entry, so
            // {a=1, b=2} gives a mapped to 1 and b mapped to 2.
            if (StringUtils.isEmpty(associatedString) || !associatedString.contains("=")) {
                continue;
            }
            associatedString = associatedString.trim();
            associatedString = associatedString.replace("}", "");
            associatedString = associatedString.replace("{", "");

            // The limit of -1 keeps an empty value, so a= maps a to an empty string. Only the part
            // up to a second '=' is kept, and a later duplicate key overwrites the earlier one.
            infoMap.put(associatedString.split("=", -1)[0], associatedString.split("=", -1)[1]);
        }
        return infoMap;
    }


    public static Map<String, String> parseKeyValuePairs(String infoString) {
        Map<String, String> infoMap = new HashMap<String, String>();
        // Unlike parseQueryString, this does no URL decoding: x=1&y=2 maps x to 1 and y to 2.
        // Input of two characters or fewer gives an empty map.
        if (StringUtils.isEmpty(infoString) || infoString.length() <= 2) {
            return infoMap;
        }

        String[] associatedStrings = infoString.split("&");

        for (String associatedString : associatedStrings) {
            LOG.info("KeyValue " + associatedString);
            if (StringUtils.isEmpty(associatedString) || !associatedString.contains("=")) {
                continue;
            }
            associatedString = associatedString.trim();
            // Entries are trimmed but not decoded, and a duplicate key keeps its last value.
            infoMap.put(associatedString.split("=", -1)[0], associatedString.split("=", -1)[1]);
        }
        return infoMap;
    }
}
