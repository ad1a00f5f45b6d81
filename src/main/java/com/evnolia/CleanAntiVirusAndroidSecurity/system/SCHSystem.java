/*
 * Cache sizes of the installed apps. An app's cache is what lies in the cache folders this app can
 * reach: its own getCacheDir(), and for every installed package Android/data/<package>/cache on
 * external storage. Sizes are the byte totals of the files in them.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.evnolia.CleanAntiVirusAndroidSecurity.model.CModel;
import com.evnolia.CleanAntiVirusAndroidSecurity.utility.ESUtility;

import java.io.File;
import java.util.ArrayList;

public class SCHSystem {

    public static ArrayList<CModel> getAppLimitCacheSize(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<CModel> apps = new ArrayList<CModel>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            CModel app = new CModel();
            app.setTitle(info.loadLabel(pm).toString());
            app.setPackagename(info.packageName);
            app.setIcon(info.loadIcon(pm));
            app.setSize(getCacheSize(context, info.packageName));
            apps.add(app);
        }
        return apps;
    }

    /**
     * All apps' caches together; it needs only the sizes, so no label or icon is loaded.
     */
    public static long getTotalSize(Context context) {
        long total = 0;
        for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
            total += getCacheSize(context, info.packageName);
        }
        return total;
    }

    private static long getCacheSize(Context context, String packageName) {
        long size = 0;
        for (File dir : getCacheFolders(context, packageName)) {
            size += sizeOf(dir);
        }
        return size;
    }

    static ArrayList<File> getCacheFolders(Context context, String packageName) {
        ArrayList<File> dirs = new ArrayList<File>();
        if (packageName.equals(context.getPackageName())) {
            dirs.add(context.getCacheDir());
        }
        if (ESUtility.isAvailable()) {
            dirs.add(new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache"));
        }
        return dirs;
    }

    private static long sizeOf(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File f : files) {
            size += sizeOf(f);
        }
        return size;
    }
}
