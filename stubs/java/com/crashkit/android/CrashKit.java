/*
 * Stand-in for the crash kit itself (Crashlytics, here named com.crashkit.android.CrashKit), which
 * no registry here serves. The app only makes one to hand to KitSetup.start.
 */
package com.crashkit.android;

public class CrashKit {
}
