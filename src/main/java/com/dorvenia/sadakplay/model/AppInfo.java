/*
 * Plain holder for one installed app's icon, name, label, version and package name. Every field
 * has a setter, but only the package name has a getter to read it back.
 */
package com.dorvenia.sadakplay.model;

import android.graphics.drawable.Drawable;

public class AppInfo {

    private Drawable icon;
    private String appName;
    private String appLabel;
    private String appVersion;
    private String appPackageName;

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppPackageName() {
        return appPackageName;
    }
}
