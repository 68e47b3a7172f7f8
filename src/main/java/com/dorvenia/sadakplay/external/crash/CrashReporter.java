/*
 * Sends exceptions and log lines to both a_2 and Firebase Crash Reporting, setting the user name
 * first where a Context is given.
 */
package com.dorvenia.sadakplay.external.crash;

import android.content.Context;

import com.b.a.a_2;
import com.dorvenia.sadakplay.model.parse.ParseUtil;
import com.google.firebase.crash.FirebaseCrash;

public class CrashReporter {
    /**
     * A null context means nothing is reported; if any reporting call throws, the original
     * exception is printed instead.
     */
    public static void reportException(Context context, Throwable exception) {
        if (context != null) {
            try {
                a_2.setUserName(ParseUtil.getUsername(context));
                a_2.b(exception);
                FirebaseCrash.report(exception);
            } catch (Exception ce) {
                exception.printStackTrace();
            }
        }
    }


    /**
     * This method has no null check and no catch, so a failure in any of these calls reaches the
     * caller.
     */
    public static void reportLog(int priority, String tag, String msg, Context context) {
        a_2.setUserName(ParseUtil.getUsername(context));
        a_2.d(priority, tag, msg);
        FirebaseCrash.logcat(priority, tag, msg);
    }

    /**
     * This method takes no Context, so it sets no user name before reporting.
     */
    public static void reportLogException(int priority, String tag, String msg, Exception exception) {
        a_2.d(priority, tag, msg);
        a_2.b(exception);
        FirebaseCrash.report(exception);
    }
}
