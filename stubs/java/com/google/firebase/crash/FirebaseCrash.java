/*
 * Stand-in for Firebase Crash Reporting's FirebaseCrash (firebase-crash), which no registry here
 * serves. Only the members the app calls. Reports go to the log.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static final String TAG = "FirebaseCrash";

    private FirebaseCrash() {
    }

    public static void report(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }

    public static void logcat(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
