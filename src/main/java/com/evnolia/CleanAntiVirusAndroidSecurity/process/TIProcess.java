/*
 * Wraps a running process and, after getAppInfo is called with a PIProcess, the app matched to it
 * together with its label and icon. Before that call, or when no app matches, the title, icon and
 * app info are null, and isGoodProcess tells callers which case they have. The checked flag and
 * memory are set from outside through their setters.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.process;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * A running process and the installed app it belongs to; mem is its memory in bytes.
 */
public class TIProcess {
    private final PackageManager pm;
    private final ActivityManager.RunningAppProcessInfo runinfo;
    private ApplicationInfo appinfo;
    private String title;
    private Drawable icon;
    private boolean checked;
    private long mem;

    public TIProcess(Context context, ActivityManager.RunningAppProcessInfo runinfo) {
        // The package manager is kept from the context so getAppInfo can load the label and icon
        // later.
        this.pm = context.getPackageManager();
        this.runinfo = runinfo;
    }

    /**
     * Finds the app by the process name up to any ':' suffix, so "pkg:remote" belongs to "pkg".
     */
    public void getAppInfo(PIProcess pInfo) {
        String name = runinfo.processName;
        int colon = name.indexOf(':');
        // Because the test is colon > 0, a name that starts with ':' is looked up whole; for
        // example, "com.app:sync" looks up "com.app", and "system" looks up "system".
        appinfo = pInfo.getInfo(colon > 0 ? name.substring(0, colon) : name);
        if (appinfo != null) {
            title = appinfo.loadLabel(pm).toString();
            icon = appinfo.loadIcon(pm);
        }
    }

    public boolean isGoodProcess() {
        return appinfo != null;
    }

    public ApplicationInfo getAppinfo() {
        return appinfo;
    }

    public ActivityManager.RunningAppProcessInfo getRuninfo() {
        return runinfo;
    }

    public String getPackageName() {
        // Call only when isGoodProcess is true, since this reads appinfo directly.
        return appinfo.packageName;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public long getMem() {
        return mem;
    }

    public void setMem(long mem) {
        this.mem = mem;
    }
}
