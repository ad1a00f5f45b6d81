/*
 * Storage figures in bytes. getUsed...MemorySize is the total less what is available. The
 * figures are static and need no context, so SIActivity reads them without constructing a
 * DMIUtility.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashSet;

public class DMIUtility {

    public DMIUtility(Context context) {
    }

    public static long getTotalInternalMemorySize() {
        return getTotalExternalMemorySize(Environment.getDataDirectory());
    }

    public static long getAvailableInternalMemorySize() {
        return getAvailableExternalMemorySize(Environment.getDataDirectory());
    }

    public static long getUsedInternalMemorySize() {
        return getUsedExternalMemorySize(Environment.getDataDirectory());
    }

    public static long getTotalExternalMemorySize(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getBlockCountLong() * stat.getBlockSizeLong();
    }

    public static long getAvailableExternalMemorySize(File path) {
        StatFs stat = new StatFs(path.getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static long getUsedExternalMemorySize(File path) {
        return getTotalExternalMemorySize(path) - getAvailableExternalMemorySize(path);
    }

    /**
     * The storage paths the system names: EXTERNAL_STORAGE, each path of SECONDARY_STORAGE, and
     * the external storage directory while it is mounted.
     */
    public static String[] getStorageDirectories() {
        LinkedHashSet<String> dirs = new LinkedHashSet<String>();
        String primary = System.getenv("EXTERNAL_STORAGE");
        if (!TextUtils.isEmpty(primary)) {
            dirs.add(primary);
        }
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String dir : secondary.split(File.pathSeparator)) {
                dirs.add(dir);
            }
        }
        if (ESUtility.isAvailable()) {
            dirs.add(Environment.getExternalStorageDirectory().getPath());
        }
        return dirs.toArray(new String[0]);
    }
}
