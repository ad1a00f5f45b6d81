/*
 * Replaces ActivityManager under Robolectric with a process table kept in static fields. add
 * registers a process and its PSS in kilobytes, the query methods read them back, and
 * killBackgroundProcesses removes a package's processes and adds their PSS to available memory.
 * The state is shared by every test that uses this shadow, so each setUp calls reset before add.
 * gate lets a test hold a process scan open until it counts down.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's running processes and memory, as a test gives them: each process has a PSS, and
 * killing a package's processes frees their memory.
 */
@Implements(ActivityManager.class)
public class HostProcesses extends ShadowActivityManager {
    static final List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<ActivityManager.RunningAppProcessInfo>();
    /**
     * PSS in kilobytes keyed by pid; one entry per process added.
     */
    static final HashMap<Integer, Integer> pssKb = new HashMap<Integer, Integer>();
    /**
     * Every kill request in call order, including repeats and packages with no running process.
     */
    static final List<String> killed = new ArrayList<String>();
    static long availMem;
    static long totalMem;
    /** When set, a reading of the running processes waits until it opens. */
    static CountDownLatch gate;

    static void reset(long avail, long total) {
        running.clear();
        pssKb.clear();
        killed.clear();
        availMem = avail;
        totalMem = total;
        gate = null;
    }

    static void add(String name, int pid, int importance, int pss) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
        info.importance = importance;
        running.add(info);
        pssKb.put(pid, pss);
    }

    @Implementation
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        try {
            if (gate != null) {
                // Waits at most 20 seconds; on timeout the scan proceeds anyway.
                gate.await(20, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // A copy, so kills that later change running do not alter a list a caller is iterating.
        return new ArrayList<ActivityManager.RunningAppProcessInfo>(running);
    }

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            out[i] = new Debug.MemoryInfo();
            Integer pss = pssKb.get(pids[i]);
            // The PSS goes into otherPss; a pid never added reports 0.
            out[i].otherPss = pss == null ? 0 : pss;
        }
        return out;
    }

    @Implementation
    protected void getMemoryInfo(ActivityManager.MemoryInfo outInfo) {
        outInfo.availMem = availMem;
        outInfo.totalMem = totalMem;
    }

    @Implementation
    protected void killBackgroundProcesses(String packageName) {
        killed.add(packageName);
        for (Iterator<ActivityManager.RunningAppProcessInfo> i = running.iterator(); i.hasNext(); ) {
            ActivityManager.RunningAppProcessInfo p = i.next();
            // Matches the package itself and its named sub-processes: killing com.example.small
            // removes com.example.small:remote but not com.example.smaller. Each removed process
            // frees its PSS, so 50000 KB adds 51,200,000 bytes.
            if (p.processName.equals(packageName) || p.processName.startsWith(packageName + ":")) {
                availMem += pssKb.get(p.pid) * 1024L;
                i.remove();
            }
        }
    }
}
