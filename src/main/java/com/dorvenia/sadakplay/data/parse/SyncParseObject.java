/*
 * Gives the app's Parse records client-side created and updated timestamps and three ways to
 * persist them. Every put other than one on clientUpdatedAt itself also stamps clientUpdatedAt, so
 * any field change moves the update time. saveObject pins the record locally and then saves
 * synchronously with a 30 second limit. saveObjectEventually pins synchronously and saves in the
 * background, and saveObjectEventuallyInBackground does both in the background. After a successful
 * save, certain types are unpinned, and Parse errors go to the shared ParseErrorHandler.
 */
package com.dorvenia.sadakplay.data.parse;

import android.content.Context;

import com.dorvenia.sadakplay.app.util.NetworkUtils;
import com.dorvenia.sadakplay.app.util.StringUtils;
import com.dorvenia.sadakplay.external.dagger.MainModule;
import com.dorvenia.sadakplay.model.parse.ParseErrorHandler;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncParseObject extends ParseObject {

    Logger LOG = LoggerFactory.getLogger(SyncParseObject.class);

    public void setClientCreatedAt() {
        put("clientCreatedAt", new Date());
    }

    public void setClientUpdatedAt() {
        put("clientUpdatedAt", new Date());
    }

    public Date getClientCreatedAt() {
        return getDate("clientCreatedAt");
    }

    public Date getClientUpdatedAt() {
        return getDate("clientUpdatedAt");
    }

    /**
     * Call this on a new record before filling it in; it sets both timestamps to now. Subclasses
     * extend it to add their own identifiers.
     */
    public void init() {
        setClientCreatedAt();
        setClientUpdatedAt();
    }

    @Override
    public void put(String key, Object value) {
        super.put(key, value);
        // Skipping the clientUpdatedAt key stops setClientUpdatedAt, which calls this method, from
        // recursing forever.
        if(!"clientUpdatedAt".equals(key)) {
            setClientUpdatedAt();
        }
    }

    /**
     * Synchronized, so concurrent calls on one record run one at a time. The order matters: the
     * store check runs first, then the record is pinned so it survives offline. It is sent only
     * when NetworkUtils.isConnectedToOtherNetwork holds; otherwise it stays pinned for a later
     * save.
     */
    public synchronized void saveObject(Context context) {
        try {

            if (cleanupSadakPlayStore(context)) {
                return;
            }

            pin();

            if (!NetworkUtils.isConnectedToOtherNetwork(context)) {
                return;
            }

            saveWithTimeout(context);

            // Once the server has the record, these types drop their local copy; all other types
            // stay pinned.
            if (this instanceof ContentTransaction || this instanceof ContentTransactionLog
                    || this instanceof DeviceInfo || this instanceof SessionLog || this instanceof ContentStorage) {
                unpin();
            }

        } catch (ParseException p) {

            handleParseError(context, p);

        } catch (Exception e) {

            // Also reached on timeout, on interruption, or on a save error wrapped in
            // ExecutionException, whose ParseException was already handled inside the task.
            LOG.error("Error in saving the object, should not happen", e);

        }
    }

    private boolean cleanupSadakPlayStore(Context context) throws ParseException {

        // A store record of another user is unpinned instead of being saved
        if (this instanceof StoreProfile) {

            // Only a record that already has a server objectId is checked; a store record without
            // one goes on to be saved.
            if (StringUtils.isNotEmpty(this.getObjectId())) {
                if (!ParseUtil.getUsername(context).equals(((StoreProfile) this).getUsername())) {
                    unpin();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Runs the blocking save on its own thread so the caller waits at most 30 seconds. A longer
     * save throws TimeoutException. A ParseException from save is handled inside the task and
     * then reaches the caller wrapped in an ExecutionException.
     */
    private void saveWithTimeout(final Context context) throws InterruptedException, ExecutionException, TimeoutException {
        ExecutorService executor = Executors.newSingleThreadExecutor();

        try {
            Future<String> future = executor.submit(new Callable() {
                @Override
                public String call() {

                    return saveAndConfirm();
                }

                public String saveAndConfirm() {
                    try {
                        save();
                    } catch (ParseException p) {
                        handleParseError(context, p);
                        // Rethrowing makes future.get throw ExecutionException, so saveObject
                        // skips the unpin step.
                        throw new RuntimeException(p);
                    }

                    return "OK";
                }
            });

            future.get(30, TimeUnit.SECONDS);
        } finally {
            // shutdownNow interrupts the worker if the wait timed out. A fresh executor is made on
            // each call, so no thread outlives the save.
            executor.shutdownNow();
        }
    }

    public void saveObjectEventuallyInBackground(final Context context) {

        setClientUpdatedAt();

        // The pin error passed to this callback is not checked, so the save is tried even if
        // pinning failed.
        pinInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

                // Uses isNetworkConnected rather than the isConnectedToOtherNetwork check in
                // saveObject; with no network, the record stays pinned.
                if (NetworkUtils.isNetworkConnected(context)) {
                    saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if (e == null) {
                                // Only these three types are unpinned after this save.
                                if (SyncParseObject.this instanceof ContentTransaction || SyncParseObject.this instanceof DeviceInfo || SyncParseObject.this instanceof SessionLog) {
                                    try {
                                        unpin();
                                    } catch (ParseException p) {
                                        handleParseError(context, p);
                                    }
                                }
                            } else {
                                LOG.error("Parse error in saveObjectEventuallyInBackground " + e);
                                handleParseError(context, e);
                            }
                        }
                    });
                }
            }
        });
    }

    public void saveObjectEventually(final Context context) {

        setClientUpdatedAt();

        // Pin failures are logged, and only ParseExceptions reach the handler; the background save
        // below still runs.
        try {
            pin();
        } catch (Exception e) {
            LOG.error("Parse error in saveObjectEventually " + e);
            if (e instanceof ParseException) {
                handleParseError(context, (ParseException) e);
            }
        }
        if (NetworkUtils.isNetworkConnected(context)) {
            saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    if (e == null) {
                        if (SyncParseObject.this instanceof ContentTransaction || SyncParseObject.this instanceof DeviceInfo || SyncParseObject.this instanceof SessionLog) {
                            try {
                                unpin();
                            } catch (ParseException p) {
                                handleParseError(context, p);
                            }
                        }
                    } else {
                        handleParseError(context, e);
                    }
                }
            });
        }

    }

    /**
     * If MainModule supplies no handler, the error goes no further than any logging the caller
     * did.
     */
    public void handleParseError(Context context, ParseException e) {

        ParseErrorHandler parseErrorHandler = MainModule.getParseErrorHandler();
        if (parseErrorHandler != null) {
            parseErrorHandler.handleError(e);
        }

    }

}
