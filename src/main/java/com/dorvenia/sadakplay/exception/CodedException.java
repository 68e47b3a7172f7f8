/*
 * Checked exception that pairs its message with an integer code.
 */
package com.dorvenia.sadakplay.exception;

public class CodedException extends Exception {

    private int code;

    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }
}
