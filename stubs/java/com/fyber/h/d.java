/*
 * Stand-in for the Fyber SDK's offer wall requester (here named com.fyber.h.d), which no registry
 * here serves. Only the members the app calls. No offer wall is available here.
 */
package com.fyber.h;

import android.content.Context;

import com.fyber.ads.b_2;

public class d {
    private final e callback;

    private d(e callback) {
        this.callback = callback;
    }

    public static d a(e callback) {
        return new d(callback);
    }

    /** Requests the offer wall; the callback hears that none is available. */
    public void bV(Context context) {
        callback.a(b_2.OFFER_WALL);
    }
}
