/*
 * Stand-in for the Fyber SDK's ad request callback (here named com.fyber.h.e), which no registry
 * here serves. Only the members the app implements.
 */
package com.fyber.h;

import android.content.Intent;

import com.fyber.ads.b_2;

public interface e {

    /** An ad is available; the intent shows it. */
    void m(Intent intent);

    /** No ad of this format is available. */
    void a(b_2 adFormat);

    /** The request failed. */
    void a(f requestError);
}
