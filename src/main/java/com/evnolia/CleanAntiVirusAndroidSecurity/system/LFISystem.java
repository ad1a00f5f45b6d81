/*
 * The device log through the logcat command: getLogCatDetails is what `logcat -d` prints, and
 * clearLog runs `logcat -c`.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.system;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Both methods are static and block until logcat finishes, so a caller on the UI thread waits for
 * the whole run.
 */
public class LFISystem {

    public static String getLogCatDetails() {
        StringBuilder log = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec(new String[] { "logcat", "-d" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                // Each line gets its newline back, since readLine strips it.
                log.append(line).append('\n');
            }
            in.close();
            // The output is read to its end before waiting, so logcat cannot stall on a full pipe.
            process.waitFor();
        } catch (Exception e) {
            // On any failure the method returns whatever was read so far, possibly an empty
            // string.
            e.printStackTrace();
        }
        return log.toString();
    }

    public static boolean clearLog() {
        try {
            // True only when logcat exits with status 0.
            return Runtime.getRuntime().exec(new String[] { "logcat", "-c" }).waitFor() == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
