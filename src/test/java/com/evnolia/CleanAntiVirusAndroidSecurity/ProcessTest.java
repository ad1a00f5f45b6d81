/*
 * Runs the Process tab of MainActivity and the battery usage screen against a process table set up
 * in HostProcesses, with four installed apps and six running processes. Helpers wait for the list
 * to reach an expected row count, render rows as a title plus a check mark, and find dialog
 * fragments by tag. The tests cover the tab's sort order, checks, selected kill and reload, and
 * swipe dismissal with a confirmation for core processes. They also cover closing a screen while
 * work is pending and the per-app share of CPU time on the battery screen.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.PFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.AProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.PIProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.process.TIProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Process tab and the battery usage screen, on processes the host is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class ProcessTest {
    private int ownPid;

    @Before
    public void setUp() throws Exception {
        // On Linux, /proc/self resolves to a directory named after this JVM's pid; Big is
        // registered under that pid so the battery screen finds real CPU time for it.
        ownPid = Integer.parseInt(new File("/proc/self").getCanonicalFile().getName());
        // 100 MiB free of 1 GiB.
        HostProcesses.reset(100L << 20, 1L << 30);
        Ui.install("com.example.big", "Big");
        Ui.install("com.example.small", "Small");
        Ui.install("com.android.phone", "Phone");
        Ui.install("com.example.cached", "Cached");
        // A sub-process named package:remote, which the app lookup maps to com.example.small.
        HostProcesses.add("com.example.small:remote", 101, RunningAppProcessInfo.IMPORTANCE_SERVICE, 10000);
        HostProcesses.add("com.android.phone", 102, RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE, 30000);
        HostProcesses.add("com.example.big", ownPid, RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 50000);
        // Cached, not.installed and the app's own process are all expected to be left out of the
        // Process tab, which shows only Big, Phone and Small.
        HostProcesses.add("com.example.cached", 104, RunningAppProcessInfo.IMPORTANCE_EMPTY, 40000);
        HostProcesses.add("not.installed", 105, RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 20000);
        // The app's own package, which the battery screen lists while the Process tab does not.
        HostProcesses.add(RuntimeEnvironment.getApplication().getPackageName(), 106,
                RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 60000);
    }

    private static ListView processList(PFragment fragment, int rows) {
        return processList((ListView) fragment.getView().findViewById(R.id.list), rows);
    }

    /**
     * Waits for the adapter to exist and hold exactly this many entries, since the scan runs off
     * the main thread.
     */
    private static ListView processList(final ListView list, final int rows) {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == rows;
            }
        });
        return list;
    }

    /**
     * Each row as its title plus + when checked or - when not, space separated, e.g. "Big+ Phone-
     * Small+".
     */
    private static String rows(ListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            TIProcess p = (TIProcess) adapter.getItem(i);
            out.append(p.getTitle()).append(p.isChecked() ? "+" : "-").append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void processTabListsKillsSelectedAndReloads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PFragment fragment = (PFragment) Ui.showTab(activity, 1);
        // Three rows, with PSS of 50000, 30000 and 10000 KB.
        ListView list = processList(fragment, 3);
        // Sorted by memory, core processes unchecked.
        assertEquals("Big+ Phone- Small+", rows(list.getAdapter()));
        View row = list.getAdapter().getView(0, null, list);
        // 50000 KB × 1024 = 51,200,000 bytes, shown as 49 MB.
        assertEquals("49 MB", ((TextView) row.findViewById(R.id.txtTaskMemory)).getText().toString());
        // Unticking a row keeps its process out of the kill.
        list.getAdapter().getView(2, null, list).findViewById(R.id.chkTaskChecked).performClick();

        // The kill runs in the background, so the test waits for its report dialog.
        shadowOf(activity).clickMenuItem(R.id.action_killselected);
        Ui.until(dialogShown(activity, "dialog"));
        // Phone is unchecked as a core process and Small was unticked, so Big is the only kill.
        assertEquals(Collections.singletonList("com.example.big"), HostProcesses.killed);
        assertEquals("Processes killed: 1\nMemory cleaned: 49 MB", Ui.dialogMessage(activity, "dialog"));

        // Confirming reloads the list; the shadow has removed Big from the running processes,
        // leaving two rows.
        dialogButton(activity, "dialog", AlertDialog.BUTTON_POSITIVE).performClick();
        processList(fragment, 2);
        assertEquals("Phone- Small+", rows(list.getAdapter()));
    }

    @Test
    public void leavingDuringAScanOrAKillIsHarmless() {
        // The scan blocks inside getRunningAppProcesses until the latch opens.
        HostProcesses.gate = new CountDownLatch(1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager);
        // Forces the Process page to be created without selecting its tab, so its scan starts and
        // blocks on the gate.
        PFragment fragment = (PFragment) pager.getAdapter().instantiateItem(pager, 1);
        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        // The activity is destroyed while the scan is still held.
        controller.pause().stop().destroy();
        HostProcesses.gate.countDown();
        // The scan still comes back, to the screen that was left.
        processList(list, 3);

        // Cleared so the second activity's scan returns at once.
        HostProcesses.gate = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        fragment = (PFragment) Ui.showTab(controller.get(), 1);
        processList(fragment, 3);
        shadowOf(controller.get()).clickMenuItem(R.id.action_killselected);
        controller.pause().stop().destroy();
        // Past the 1.5 s wait after the kills.
        Ui.settle(3000);
        // Both checked processes, Big and Small, are killed after the screen is gone; Phone stays
        // unchecked.
        assertEquals(2, HostProcesses.killed.size());
    }

    @Test
    public void swipeKillsAndAsksFirstForCoreProcesses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        PFragment fragment = (PFragment) Ui.showTab(activity, 1);
        ListView list = processList(fragment, 3);

        // Dismissing position 2, Small, kills it at once without asking and removes its row.
        fragment.onDismiss(list, new int[] { 2 });
        assertEquals(Collections.singletonList("com.example.small"), HostProcesses.killed);
        assertEquals("Big+ Phone-", rows(list.getAdapter()));

        // Position 1 is Phone, a core process, so a confirmation dialog tagged killfrag appears
        // first and nothing is killed yet.
        fragment.onDismiss(list, new int[] { 1 });
        Ui.until(dialogShown(activity, "killfrag"));
        assertEquals(1, HostProcesses.killed.size());
        // Only the positive button carries out the kill, after which Phone leaves the list.
        dialogButton(activity, "killfrag", AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertEquals("com.android.phone", HostProcesses.killed.get(1));
        assertEquals("Big+", rows(list.getAdapter()));
    }

    @Test
    public void batteryUsageShowsSharesAndOpensDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_battery_usage);
        Intent started = shadowOf(main).getNextStartedActivity();
        // Set after MainActivity is built and before the battery screen, so that only this
        // screen's load blocks.
        HostProcesses.gate = new CountDownLatch(1);
        final BUActivity activity = Robolectric.buildActivity(BUActivity.class, started).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lvBatteryUsage);
        // A refresh while the first load runs: each load's dialog goes when it ends.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        // Each load shows its own dialog, and the first is still showing while its load is held.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getShownDialogs().get(0).isShowing());
        HostProcesses.gate.countDown();
        // Done when no shown dialog is still open and the list has an adapter.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
                    if (shown.isShowing()) {
                        return false;
                    }
                }
                return list.getAdapter() != null;
            }
        });
        // This screen keeps the app's own process too.
        assertEquals(4, list.getAdapter().getCount());

        // Big runs under this JVM's own pid, which has used CPU time; the other pids don't exist.
        View own = row(list, "com.example.big");
        String share = ((TextView) own.findViewById(R.id.txtBatteryPercantage)).getText().toString();
        // The share must have a decimal point and be nonzero, since this JVM has used CPU time.
        assertTrue(share, share.matches("\\d+\\.\\d+%") && !share.equals("0.0%"));
        View phone = row(list, "com.android.phone");
        assertEquals("0.0%", ((TextView) phone.findViewById(R.id.txtBatteryPercantage)).getText().toString());

        // The details button opens the system app details page for the row's package.
        own.findViewById(R.id.btnAppDetails).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.big", details.getDataString());

        // Closing a core process asks first.
        phone.findViewById(R.id.btnClose).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Confirming starts the app details page for Phone's package.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertEquals("package:com.android.phone", shadowOf(activity).getNextStartedActivity().getDataString());

        // Nothing handles the power usage summary here, so "Other" starts nothing.
        shadowOf(activity).clickMenuItem(R.id.action_Other);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void processesBelongToTheirAppAndSortByMemory() {
        // PIProcess serves here as the lookup that getAppInfo uses to match a process to an
        // installed app.
        PIProcess apps = new PIProcess(RuntimeEnvironment.getApplication());
        TIProcess remote = process("com.example.small:remote", 30);
        remote.getAppInfo(apps);
        // A :remote process counts as its app's process and reports the base package name.
        assertTrue(remote.isGoodProcess());
        assertEquals("com.example.small", remote.getPackageName());
        TIProcess stranger = process("not.installed", 10);
        stranger.getAppInfo(apps);
        // A name with no installed package fails the check.
        assertFalse(stranger.isGoodProcess());

        ArrayList<TIProcess> list = new ArrayList<TIProcess>(Arrays.asList(process("a", 10), process("b", 30), process("c", 20)));
        // AProcess orders by memory, largest first: 10, 30, 20 become b, c, a.
        Collections.sort(list, new AProcess());
        assertEquals("b", list.get(0).getRuninfo().processName);
        assertEquals("a", list.get(2).getRuninfo().processName);
    }

    private static View row(ListView list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((TIProcess) list.getAdapter().getItem(i)).getPackageName().equals(packageName)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError(packageName);
    }

    private static TIProcess process(String name, long mem) {
        // Every process gets pid 1; only the name and the memory matter to these checks.
        TIProcess p = new TIProcess(RuntimeEnvironment.getApplication(), new RunningAppProcessInfo(name, 1, null));
        p.setMem(mem);
        return p;
    }

    private static Callable<Boolean> dialogShown(final MainActivity activity, final String tag) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
                // True only once the fragment exists, has built its dialog, and the dialog is on
                // screen.
                return f != null && f.getDialog() != null && f.getDialog().isShowing();
            }
        };
    }

    private static View dialogButton(MainActivity activity, String tag, int which) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The fragment's dialog is cast to an AlertDialog; which is a button constant such as
        // BUTTON_POSITIVE.
        return ((AlertDialog) f.getDialog()).getButton(which);
    }
}
