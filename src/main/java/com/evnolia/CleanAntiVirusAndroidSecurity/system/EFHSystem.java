/*
 * Empty folders under external storage (the root itself aside): counted by getEmptyFile and
 * deleted by clearEmptyFolder, which says whether it deleted any.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.system;

import android.os.Environment;

import com.evnolia.CleanAntiVirusAndroidSecurity.utility.ESUtility;

import java.io.File;
import java.util.ArrayList;

public class EFHSystem {

    public static int getEmptyFile() {
        return findEmptyFolders().size();
    }

    public static boolean clearEmptyFolder() {
        boolean status = false;
        for (File dir : findEmptyFolders()) {
            if (dir.delete()) {
                status = true;
            }
        }
        return status;
    }

    private static ArrayList<File> findEmptyFolders() {
        ArrayList<File> found = new ArrayList<File>();
        if (ESUtility.isAvailable()) {
            collect(Environment.getExternalStorageDirectory(), found);
        }
        return found;
    }

    private static void collect(File dir, ArrayList<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                File[] inside = file.listFiles();
                if (inside != null && inside.length == 0) {
                    found.add(file);
                } else {
                    collect(file, found);
                }
            }
        }
    }
}
