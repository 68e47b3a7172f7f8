/*
 * Stand-in for the crash kit's static reporting calls (Crashlytics' setUserName, logException and
 * log, here named com.b.a.a_2 with b and d), which no registry here serves. Only the members the
 * app calls. Reports go to the log.
 */
package com.b.a;

import android.util.Log;

public class a_2 {
    private static final String TAG = "CrashKit";
    private static String userName;

    private a_2() {
    }

    public static synchronized void setUserName(String name) {
        userName = name;
    }

    /**
     * Reports a caught exception.
     */
    public static synchronized void b(Throwable throwable) {
        Log.e(TAG, "non-fatal, user " + userName, throwable);
    }

    /**
     * Logs a line with the given priority and tag.
     */
    public static void d(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
