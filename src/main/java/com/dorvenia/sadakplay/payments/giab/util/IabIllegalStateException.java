package com.dorvenia.sadakplay.payments.giab.util;

/**
 * Thrown when a billing call is made before setup finished, after dispose, or while another
 * asynchronous operation is still running.
 */
@SuppressWarnings("serial")
public class IabIllegalStateException extends IllegalStateException {
    public IabIllegalStateException(String message) {
        super(message);
    }
}
