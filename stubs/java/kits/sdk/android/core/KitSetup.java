/*
 * Stand-in for the crash kit's setup entry point (Fabric's Fabric.with, here named
 * kits.sdk.android.core.KitSetup), which no registry here serves. Only the members the app calls.
 */
package kits.sdk.android.core;

import android.content.Context;
import android.util.Log;

import com.crashkit.android.CrashKit;

public class KitSetup {

    private KitSetup() {
    }

    /**
     * The crash kit needs no setup here: its reports go to the log (see com.b.a.a_2).
     */
    public static void start(Context context, CrashKit kit) {
        Log.i("KitSetup", "started " + kit.getClass().getSimpleName());
    }
}
