/*
 * Stand-in for the Fyber SDK's virtual-currency requester (here named com.fyber.h.k), which no
 * registry here serves. Only the members the app calls. No ad is shown here, so no coins are ever
 * earned.
 */
package com.fyber.h;

import android.content.Context;

import com.fyber.d.c_2;

public class k {
    private final j callback;

    private k(j callback) {
        this.callback = callback;
    }

    public static k a(j callback) {
        return new k(callback);
    }

    /** Asks for the coins earned since the last request; the answer is always none. */
    public void bV(Context context) {
        callback.a(new c_2(0, null, null, null, true));
    }
}
