/*
 * Stand-in for the Fyber SDK's virtual-currency callback (here named com.fyber.h.j), which no
 * registry here serves. Only the members the app implements.
 */
package com.fyber.h;

import com.fyber.d.a_2;
import com.fyber.d.c_2;

public interface j {

    /** The coins earned since the last request. */
    void a(c_2 response);

    /** The request failed. */
    void a(f requestError);

    /** The currency server answered with an error. */
    void a(a_2 errorResponse);
}
