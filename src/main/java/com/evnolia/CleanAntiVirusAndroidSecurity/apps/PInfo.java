/*
 * Holds the name, package, version, icon and package-file size of one installed app, filled
 * through setters. Every field stays null or zero until it is set.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.apps;

import android.graphics.drawable.Drawable;

/**
 * One installed app as AppInfo reads it; mem is the size in bytes of its package file.
 */
public class PInfo {
    /**
     * Public as well as settable through setMem; with no getter, readers use the field itself.
     */
    public long mem;
    private String appName;
    private String pName;
    private String versionName;
    private int versionCode;
    private Drawable icon;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getpName() {
        return pName;
    }

    public void setpName(String pName) {
        this.pName = pName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * versionCode has no getter here, so it is only stored.
     */
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }
}
