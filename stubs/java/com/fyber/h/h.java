/*
 * Stand-in for the Fyber SDK's rewarded video requester (here named com.fyber.h.h), which no
 * registry here serves. Only the members the app calls. No video ad is available here.
 */
package com.fyber.h;

import android.content.Context;

import com.fyber.ads.b_2;

public class h {
    private final e callback;

    private h(e callback) {
        this.callback = callback;
    }

    public static h b(e callback) {
        return new h(callback);
    }

    /** Requests a video ad; the callback hears that none is available. */
    public void bV(Context context) {
        callback.a(b_2.REWARDED_VIDEO);
    }
}
