/*
 * Builds a request for a new spot in the Parse class SpotRequests, with location fields such as
 * landmark, city and area or PIN code.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("SpotRequests")
public class SpotRequest extends SyncParseObject {

    public void setUsername(String username) {
        put("username", username);
    }

    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setLandmark(String landmark) {
        put("landmark", landmark);
    }

    public void setStatus(String status) {
        put("status", status);
    }

    public void setAreaOrPinCode(String areaOrPinCode) {
        // The stored key is spelled areaOrPINCode, with PIN in capitals, so queries must use that
        // exact case.
        put("areaOrPINCode", areaOrPinCode);
    }

    public void setCity(String city) {
        put("city", city);
    }

}
