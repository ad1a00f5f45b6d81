/*
 * Empty folders under external storage (the root itself aside), a folder that holds only empty
 * folders counting as empty too: counted by getEmptyFile and deleted, deepest first, by
 * clearEmptyFolder, which says whether it deleted any.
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

    /**
     * Adds each empty folder below dir after the ones inside it, and says whether dir holds no
     * file at any depth.
     */
    private static boolean collect(File dir, ArrayList<File> found) {
        File[] files = dir.listFiles();
        if (files == null) {
            return false;
        }
        boolean empty = true;
        for (File file : files) {
            if (file.isDirectory() && collect(file, found)) {
                found.add(file);
            } else {
                empty = false;
            }
        }
        return empty;
    }
}
