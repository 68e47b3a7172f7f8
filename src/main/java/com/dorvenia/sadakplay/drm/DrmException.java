/*
 * Checked exception that carries an integer code next to a message or cause. Lombok generates
 * getCode, and equality compares only the code, not the Exception state.
 */
package com.dorvenia.sadakplay.drm;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode(callSuper = false)
public class DrmException extends Exception {

    private int code;

    DrmException(int code, String message){
        super(message);
        this.code = code;
    }

    DrmException(int code, Throwable cause){
        super(cause);
        this.code = code;
    }

    @Override
    public String toString() {
        // Only the code appears here; the message is reachable through getMessage.
        return "DRMException(code=" + getCode() + ")";
    }
}
