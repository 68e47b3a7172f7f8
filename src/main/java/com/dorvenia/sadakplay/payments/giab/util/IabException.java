package com.dorvenia.sadakplay.payments.giab.util;

/**
 * Exception thrown when something went wrong with in-app billing.
 */
@SuppressWarnings("serial")
public class IabException extends Exception {
    /**
     * Holds the failed response code and message, which are also used as the exception message.
     */
    IabResult result;

    public IabException(IabResult result) {
        // Creates the exception with no cause.
        this (result, (Exception)null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult result, Exception cause) {
        super(result.getMessage(), cause);
        this.result = result;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult object corresponding to this failed result. */
    public IabResult getResult() { return result; }
}
