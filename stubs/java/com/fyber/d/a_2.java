/*
 * Stand-in for the Fyber SDK's virtual-currency error response (here named com.fyber.d.a_2), which
 * no registry here serves. Only the members the app calls.
 */
package com.fyber.d;

public class a_2 {
    private final String errorMessage;

    public a_2(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The error message. */
    public String fT() {
        return errorMessage;
    }
}
