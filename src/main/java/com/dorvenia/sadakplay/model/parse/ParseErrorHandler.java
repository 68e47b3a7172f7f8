/*
 * Logs every Parse error it receives and, for code 209 only, logs the user out and runs auto
 * sign-up again through the signup manager it was built with; other codes are only logged.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.external.crash.CrashReporter;
import com.parse.ParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles all the parse errors
 */
public class ParseErrorHandler {

    public static final Logger LOG = LoggerFactory
            .getLogger(ParseUtil.class);

    private final ParseSignupManager mSignupHandler;

    public ParseErrorHandler(ParseSignupManager parseSignupHandler) {
        mSignupHandler = parseSignupHandler;
    }

    public void handleError(ParseException e) {
        LOG.error("Handling parse error: ", e);
        // A null error is still logged but triggers no recovery.
        if (e != null) {
            switch (e.getCode()) {
                case 209:
                    logoutAndResignup();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Any exception from logout or the new sign-up is logged and sent to the crash reporter
     * instead of being thrown.
     */
    void logoutAndResignup() {
        try {
            mSignupHandler.logout();
            mSignupHandler.autoSignup();
        } catch (Exception e) {
            LOG.error("Error in autosignup: ", e);
            CrashReporter.reportLogException(
                    1, "PARSEERROR",
                    e.getMessage(), e);
        }
    }

}
