/*
 * Carries an app's icon, name, size and version name, all fixed at construction, plus a checked
 * flag, which is the only field that can change afterwards.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.model;

import android.graphics.drawable.Drawable;

/**
 * One app row of the backup list; checked is written back by BAdapter's check box.
 */
public class BModel {
    private Drawable icon;
    private String appName;
    private long mem;
    private String versionName;
    /**
     * Starts false, so a new row is unchecked until the user ticks it.
     */
    private boolean checked;

    public BModel(Drawable icon, String appName, long mem, String versionName) {
        this.icon = icon;
        this.appName = appName;
        this.mem = mem;
        this.versionName = versionName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getAppName() {
        return appName;
    }

    public long getMem() {
        return mem;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
