/*
 * Ties a file to the icon and name its row shows; all three are fixed when the row is built and
 * only read after that.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.model;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One file row of the restore list.
 */
public class RModel {
    private Drawable icon;
    private String name;
    private File file;

    public RModel(Drawable icon, String name, File file) {
        this.icon = icon;
        this.name = name;
        this.file = file;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public File getFile() {
        return file;
    }
}
