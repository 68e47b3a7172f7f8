package com.dorvenia.sadakplay.app.util;

import android.content.Context;

/**
 * Package and platform checks; the checks themselves live in AppHelper.
 */
public class NetworkUtils2 {

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppHelper.isPackageInstalled(context, packageName);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppHelper.isPackageInstalled(context, packageName);
    }

    public static boolean isMarshmallowOrAbove() {
        return AppHelper.isSdkAtLeast23();
    }

    /**
     * The store that installed this app (e.g. "com.android.vending"); "" when it was installed
     * by hand or received from another phone.
     */
    public static String getAppVendor(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }

    public static String getVendorName(Context context) {
        return getAppVendor(context);
    }
}
