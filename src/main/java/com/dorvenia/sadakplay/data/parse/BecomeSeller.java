/*
 * Builds a write-only request row for the Parse class "BecomeSeller", with one put per setter for
 * user id, mobile, area or PIN code, city and status.
 */
package com.dorvenia.sadakplay.data.parse;

import com.parse.ParseClassName;

@ParseClassName("BecomeSeller")
public class BecomeSeller extends SyncParseObject {


    public void setUserId(String userId) {
        put("userId", userId);
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public void setAreaOrPINCode(String areaOrPINCode) {
        put("areaOrPINCode", areaOrPINCode);
    }

    public void setCity(String city) {
        put("city", city);
    }

    public void setStatus(String status) {
        put("status", status);
    }
}
