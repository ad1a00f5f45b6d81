/*
 * Storage counts as usable only when its state is exactly mounted; read-only media counts as
 * unavailable.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.utility;

import android.os.Environment;

/**
 * External storage checks.
 */
public class ESUtility {
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
