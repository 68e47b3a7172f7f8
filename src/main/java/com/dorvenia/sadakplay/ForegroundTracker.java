/*
 * Keeps a flag saying whether any activity of the app is visible, fed by activity lifecycle
 * callbacks registered once on the Application. A resume sets the flag at once and cancels any
 * pending check. A pause schedules a check 500 ms later that clears the flag only if no resume
 * came in between, so moving from one activity to the next does not drop the state to background.
 * init must run before getInstance.
 */
package com.dorvenia.sadakplay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

public class ForegroundTracker implements android.app.Application.ActivityLifecycleCallbacks {

    protected Logger LOG = LoggerFactory.getLogger(ForegroundTracker.class);

    /**
     * Shared instance made by the first init call; each later init call only replaces appContext.
     */
    private static ForegroundTracker instance;
    private static Context appContext;

    /**
     * paused records whether the latest event was a pause; the delayed check rereads it when it
     * runs.
     */
    boolean foreground = false;
    boolean paused = true;

    /**
     * A Handler built with no Looper argument uses the Looper of the thread that constructs the
     * tracker, so init must run on a thread that has one.
     */
    private Handler handler = new Handler();
    private Runnable delayedCheck;

    /**
     * A repeat call returns the first instance and does not register it again.
     */
    public static ForegroundTracker init(Application application) {
        appContext = application;
        if (instance == null) {
            instance = new ForegroundTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundTracker getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke "
                    + "at least once with parameterised initFirstDownloadableItemInQueue/get");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onActivityResumed(Activity activity) {

        paused = false;
        boolean wasBackground = !foreground;
        foreground = true;

        // Cancels the check queued by the previous pause, so it cannot clear the flag after this
        // resume.
        if (delayedCheck != null) {
            handler.removeCallbacks(delayedCheck);
        }
    }


    @Override
    public void onActivityPaused(Activity activity) {
        paused = true;

        // Drops an older pending check so at most one is queued.
        if (delayedCheck != null) {
            handler.removeCallbacks(delayedCheck);
        }
        // Leave the foreground state only if no activity resumes within 500 ms
        handler.postDelayed(delayedCheck = new Runnable() {
            public void run() {
                // Example: a pause at 0 ms followed by a resume at 200 ms cancels this check; with
                // no resume, it runs at 500 ms and clears the flag.
                if (foreground && paused) {
                    foreground = false;
                }
            }
        }, 500);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }


}
