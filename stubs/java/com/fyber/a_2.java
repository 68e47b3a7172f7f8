/*
 * Stand-in for the Fyber SDK's start call (Fyber.with(appId, activity).withUserId(..)
 * .withSecurityToken(..).start(), here named com.fyber.a_2.a(..).ep(..).eq(..).wB()), which no
 * registry here serves. Only the members the app calls. Ads are not shown here, so there is
 * nothing to start.
 */
package com.fyber;

import android.app.Activity;

public class a_2 {

    private a_2() {
    }

    public static a_2 a(String appId, Activity activity) {
        return new a_2();
    }

    /** Sets the user id. */
    public a_2 ep(String userId) {
        return this;
    }

    /** Sets the security token. */
    public a_2 eq(String securityToken) {
        return this;
    }

    /** Starts the SDK. */
    public void wB() {
    }
}
