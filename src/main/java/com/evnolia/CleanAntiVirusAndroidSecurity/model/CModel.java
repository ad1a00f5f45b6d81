/*
 * Plain holder filled by setters: name, package name, icon and cache size. Every field stays null
 * or 0 until set, so a row that was never sized reads as empty.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.model;

import android.graphics.drawable.Drawable;

/**
 * One app with its cache size in bytes, as SCHSystem finds it.
 */
public class CModel {
    private String title;
    private String packagename;
    private Drawable icon;
    /**
     * A long, because a byte total over many files can pass the int limit of about 2 GB.
     */
    private long size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
