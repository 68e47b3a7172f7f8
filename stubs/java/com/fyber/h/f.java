/*
 * Stand-in for the Fyber SDK's request error (here named com.fyber.h.f), which no registry here
 * serves. Only the members the app calls.
 */
package com.fyber.h;

public class f {
    private final String description;

    public f(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
