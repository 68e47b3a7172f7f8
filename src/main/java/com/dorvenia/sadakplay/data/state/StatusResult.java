/*
 * Pairs an untyped value with an integer status, both fixed at construction and read-only
 * afterwards.
 */
package com.dorvenia.sadakplay.data.state;

public class StatusResult {


    private Object value;

    private int status;

    public StatusResult(Object value, int status) {
        this.value = value;
        this.status = status;
    }

    public Object getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }
}
