/*
 * Clears the cache folders that SCHSystem measures, keeping the folders themselves. success says
 * whether everything in them went.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * success holds the result of the last clearCache run and is false until one has run.
 */
public class SCCSystem {
    public static boolean success;

    public static void clearCache(Context context) {
        boolean status = true;
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            for (File dir : SCHSystem.getCacheFolders(context, info.packageName)) {
                // With &= and the call on the right, every folder is still cleared after one
                // fails.
                status &= deleteContents(dir);
            }
        }
        success = status;
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        boolean status = true;
        if (files != null) {
            for (File file : files) {
                // Children are cleared first because a folder can be deleted only once it is
                // empty, and && skips deleting a folder whose contents remain. A missing or
                // unreadable folder lists null and counts as success.
                status &= deleteContents(file) && file.delete();
            }
        }
        return status;
    }
}
