package com.dorvenia.sadakplay.external.api;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * Error handler of the peer REST adapter: logs the failure and hands the RetrofitError on as it
 * is, because every callback casts the failure to RetrofitError.
 */
public class ParseErrorHandler implements ErrorHandler {
    private static final Logger LOG = LoggerFactory.getLogger(ParseErrorHandler.class);

    @Override
    public Throwable handleError(RetrofitError cause) {
        LOG.warn("Peer request failed: " + cause.getUrl() + " " + cause.getKind() + " " + cause.getMessage());
        return cause;
    }
}
