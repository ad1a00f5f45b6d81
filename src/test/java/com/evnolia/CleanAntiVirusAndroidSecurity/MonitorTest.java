/*
 * Feeds the Monitor tab fixed host figures: three processes through HostProcesses, a sticky
 * battery broadcast, and StatFs figures for internal and SD storage. It then checks the text the
 * tab shows and the quick boost menu action. Quick boost kills background processes through the
 * shadow, so its report and the kill log can be checked exactly. Other tests call the figure
 * helpers directly: the memory size formatter, the /proc/stat parser behind CPUInfo, and the
 * storage utility.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.cpu.CPUInfo;
import com.evnolia.CleanAntiVirusAndroidSecurity.cpu.CPUObject;
import com.evnolia.CleanAntiVirusAndroidSecurity.cpu.CPUProcess;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.MFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.utility.DMIUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Monitor tab on the battery, memory, processes and storage that the host is given.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostProcesses.class)
public class MonitorTest {
    private File sd;

    @Before
    public void setUp() {
        // 4 GiB free of 8 GiB, shown as "Free: 4.00 GB".
        HostProcesses.reset(4L << 30, 8L << 30);
        // Only this service-level process is expected to be killed; the perceptible and foreground
        // ones stay.
        HostProcesses.add("com.example.big", 101, RunningAppProcessInfo.IMPORTANCE_SERVICE, 50000);
        HostProcesses.add("com.android.phone", 102, RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE, 30000);
        HostProcesses.add("system", 103, RunningAppProcessInfo.IMPORTANCE_FOREGROUND, 30000);
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_LEVEL, 76);
        // Battery temperature is in tenths of a degree Celsius, so 315 reads as 31.5 °C.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, 315);
        battery.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100);
        // Sent sticky so that a receiver registered later still gets the last battery state.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        // With Robolectric's 4096-byte blocks, 1000 blocks give a total of 4096000 bytes; 250
        // available blocks give 1024000 free and 3072000 used.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        // Used is total minus available blocks, not free ones: 2000 × 4096 = 8192000 total, 400 ×
        // 4096 = 1638400 available, leaving 6553600 used; the 500 free blocks don't enter.
        ShadowStatFs.registerStats(sd, 2000, 500, 400);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String size(long bytes) {
        return Formatter.formatFileSize(RuntimeEnvironment.getApplication(), bytes);
    }

    @Test
    public void monitorShowsFiguresAndQuickBoost() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = Ui.showTab(activity, 2).getView();
        // CPU figures vary, so only the format is checked: one decimal and a percent sign.
        assertTrue(text(root, R.id.txtSystem).matches("System: \\d+\\.\\d%"));
        assertTrue(text(root, R.id.txtIdle).matches("Idle: \\d+\\.\\d%"));
        assertEquals("Free: 4.00 GB", text(root, R.id.txtFree));
        assertEquals("Level: 76%", text(root, R.id.txtLevel));
        assertEquals("Temp: 31.5 \u00b0C", text(root, R.id.txtTemp));
        assertEquals("Voltage: 4100 mV", text(root, R.id.txtVoltage));
        assertEquals("Total: " + size(4096000), text(root, R.id.txtROMTotal));
        assertEquals("Free: " + size(1024000), text(root, R.id.txtROMFree));
        assertEquals("Used: " + size(3072000), text(root, R.id.txtROMUsed));
        assertEquals(View.VISIBLE, root.findViewById(R.id.layoutSD).getVisibility());
        assertEquals("Total: " + size(8192000), text(root, R.id.txtSDTotal));
        assertEquals("Free: " + size(1638400), text(root, R.id.txtSDFree));
        assertEquals("Used: " + size(6553600), text(root, R.id.txtSDUsed));

        shadowOf(activity).clickMenuItem(R.id.action_quickboost);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the report dialog, tagged "dialog", to be added.
                return activity.getSupportFragmentManager().findFragmentByTag("dialog") != null;
            }
        });
        Ui.settle();
        String report = Ui.dialogMessage(activity, "dialog");
        // Only com.example.big is killed: its 50000 KB PSS is 51,200,000 bytes, about 48.8 MiB,
        // shown rounded as 49 MB. The cache figure depends on the host and is only matched as
        // digits.
        assertTrue(report, report.matches("Processes killed: 1\nMemory cleaned: 49 MB\nCache cleaned: \\d+ MB"));
        // The kill is requested three times for the same package, and for no other.
        assertEquals(Arrays.asList("com.example.big", "com.example.big", "com.example.big"), HostProcesses.killed);

        shadowOf(activity).clickMenuItem(R.id.action_quickboost);
        // A second quick boost right away does not kill again; it shows this toast instead.
        assertEquals("Memory level is good. Please try again later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingDuringQuickBoostIsHarmless() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.showTab(controller.get(), 2);
        shadowOf(controller.get()).clickMenuItem(R.id.action_quickboost);
        // The activity is torn down while the boost is still running in the background.
        controller.pause().stop().destroy();
        // Past the 1.5 s wait after the kills.
        Ui.settle(3000);
        // All three kill requests still happen after the activity is gone.
        assertEquals(3, HostProcesses.killed.size());
    }

    @Test
    public void memorySizesByRange() {
        // formatMemSize picks the unit by size and takes a decimal count. Below 1024 stays in
        // bytes, 1536 rounds to 2 KB with no decimals, and 1.5 MB keeps one; gigabytes show two
        // decimals even when 0 is passed.
        assertEquals("1023 B", MFragment.formatMemSize(1023, 0));
        assertEquals("2 KB", MFragment.formatMemSize(1536, 0));
        assertEquals("1.5 MB", MFragment.formatMemSize(1572864, 1));
        assertEquals("3.00 GB", MFragment.formatMemSize(3221225472L, 0));
    }

    @Test
    public void cpuPercentagesFromProcStat() throws Exception {
        CPUInfo cpu = new CPUInfo();
        // Busy-loops for 300 ms so that this process builds up user time before update reads
        // /proc/stat, which makes the user share positive.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            Math.sqrt(end);
        }
        cpu.update();
        float sum = cpu.getUserpct() + cpu.getNicepct() + cpu.getSyspct() + cpu.getIdlepct();
        // The four shares split the whole interval, allowing half a percent for rounding.
        assertEquals(100f, sum, 0.5f);
        assertTrue(cpu.getUserpct() > 0);
        ArrayList<CPUObject> rows = cpu.getInfoList();
        // Nine rows, from User first to Interrupts last; the first row's value uses one decimal.
        assertEquals(9, rows.size());
        assertEquals("User", rows.get(0).title);
        assertEquals(String.format("%.1f", cpu.getUserpct()), rows.get(0).value);
        assertEquals("Interrupts", rows.get(8).title);

        // On four cores the lines after the per-core ones are still read.
        CPUProcess four = new CPUProcess();
        // process is private, so reflection calls it on a /proc/stat text whose lines are joined
        // by '#'.
        Method process = CPUProcess.class.getDeclaredMethod("process", String.class);
        process.setAccessible(true);
        process.invoke(four, "cpu  8 0 4 80 0 0 0#cpu0 2 0 1 20 0 0 0#cpu1 2 0 1 20 0 0 0#cpu2 2 0 1 20 0 0 0"
                + "#cpu3 2 0 1 20 0 0 0#intr 500 1 0#ctxt 600#btime 700#processes 80#procs_running 3#procs_blocked 1#");
        // Idle comes from the aggregate cpu line, 80, not from a per-core 20.
        assertEquals(80, four.idle);
        assertEquals(500, four.interrupts);
        assertEquals(600, four.contextSwitch);
        assertEquals(700, four.bootTime);
        assertEquals(80, four.processes);
        assertEquals(3, four.running);
        assertEquals(1, four.blocked);
    }

    @Test
    public void storageFiguresAndDirectories() {
        assertEquals(8192000, DMIUtility.getTotalExternalMemorySize(sd));
        assertEquals(1638400, DMIUtility.getAvailableExternalMemorySize(sd));
        assertEquals(6553600, DMIUtility.getUsedExternalMemorySize(sd));
        assertTrue(Arrays.asList(DMIUtility.getStorageDirectories()).contains(sd.getPath()));
        // A removed card drops the SD path from the storage directories.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(Arrays.asList(DMIUtility.getStorageDirectories()).contains(sd.getPath()));
    }
}
