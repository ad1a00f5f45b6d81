/*
 * Loads the installed application list once, in the constructor, into a map keyed by package name.
 * Each lookup during a scan is then a hash lookup rather than a new package manager query.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.process;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.List;

/**
 * The installed apps by package name, read once for a whole process scan.
 */
public class PIProcess {
    private final HashMap<String, ApplicationInfo> apps = new HashMap<String, ApplicationInfo>();

    public PIProcess(Context context) {
        List<ApplicationInfo> list = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : list) {
            apps.put(info.packageName, info);
        }
    }

    public ApplicationInfo getInfo(String packageName) {
        // Null for a name that is not an installed package.
        return apps.get(packageName);
    }
}
