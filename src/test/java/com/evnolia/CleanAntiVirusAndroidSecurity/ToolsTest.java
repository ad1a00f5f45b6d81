/*
 * Exercises the screens and dialogs reached from MainActivity's options menu under Robolectric,
 * with shadowed package, sensor, audio and settings services. setUp builds a fresh MainActivity
 * before each test. menuStarts clicks a menu item and returns the Intent the activity started; the
 * tests pass that Intent to Robolectric.buildActivity to open the target screen. menuShows clicks
 * an item, runs the looper, and fetches the AlertDialog of the DialogFragment shown under a tag.
 * Lists get their adapters only after background work, so waitForAdapter pumps the looper until
 * one is set. Each test seeds the shadowed state first, then checks what the screen shows and what
 * it writes back.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.BAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.RAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.apps.PInfo;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.BModel;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.RModel;
import com.evnolia.CleanAntiVirusAndroidSecurity.model.SIModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tool screens and settings dialogs, each reached through the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * Rebuilt before every test, so menu clicks in one test never see dialogs or started
     * activities left over from another.
     */
    private MainActivity main;
    private Context app;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * getNextStartedActivity takes the Intent off the shadow's queue, so each menu click is
     * followed by exactly one read.
     */
    private Intent menuStarts(int item) {
        shadowOf(main).clickMenuItem(item);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The tag must match the one the activity shows the dialog fragment under, or the lookup finds
     * nothing. settle comes first so the fragment transaction has run.
     */
    private AlertDialog menuShows(int item, String tag) {
        shadowOf(main).clickMenuItem(item);
        Ui.settle();
        return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Ui.until runs the main looper between checks, which lets the list's background loading post
     * its adapter.
     */
    private static ListAdapter waitForAdapter(final ListView list) {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        return list.getAdapter();
    }

    @Test
    public void installedAppsListedWithOpenAndDetails() throws Exception {
        // 5000 zero bytes give Notes a known package size.
        File apk = File.createTempFile("notes", ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[5000]);
        out.close();
        Ui.install("com.example.notes", "Notes", "2.1", apk.getPath());
        // The source path has ".gone" added, so it names a file that does not exist; its size
        // reads 0 in the recycled-row check below.
        Ui.install("com.example.empty", "Empty", "0.9", apk.getPath() + ".gone");
        // A package flagged FLAG_SYSTEM with no label. The loop below checks that no row is titled
        // with its package name, so system apps must be left out of the list.
        PackageInfo system = new PackageInfo();
        system.packageName = "com.example.system";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(app.getPackageManager()).installPackage(system);
        // Registers a launcher activity for Notes so that its open button resolves to a component,
        // which is checked below.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.notes";
        launcher.activityInfo.name = "com.example.notes.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes"), launcher);

        UIActivity activity = Robolectric.buildActivity(UIActivity.class, menuStarts(R.id.action_installed_apps)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lvAppsInfo);
        ListAdapter adapter = waitForAdapter(list);
        View row = null;
        // Every row is built, so the loop both finds Notes and checks every title against the
        // system package.
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            if (text(v, R.id.txtTaskTitle).equals("Notes")) {
                row = v;
            }
            assertFalse(text(v, R.id.txtTaskTitle).equals("com.example.system"));
        }
        // The size label is "Size: " plus Formatter.formatFileSize of the 5000-byte file. The view
        // with id txtTaskCPU holds the version.
        assertEquals("Size: " + android.text.format.Formatter.formatFileSize(app, 5000), text(row, R.id.txtTaskMemory));
        assertEquals("Version: 2.1", text(row, R.id.txtTaskCPU));

        // The open button starts Notes' launcher activity, and btnUnintall opens the system
        // app-details screen with a "package:" URI for the package.
        row.findViewById(R.id.btnOpenApp).performClick();
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Main"),
                shadowOf(activity).getNextStartedActivity().getComponent());
        row.findViewById(R.id.btnUnintall).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.example.notes", details.getDataString());

        // Notes' row recycled for an app whose size reads 0 shows that app.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((PInfo) adapter.getItem(i)).getpName().equals("com.example.empty")) {
                // Passing Notes' view as convertView checks that binding rewrites every field. The
                // size text must be reset to empty, not left holding Notes' size.
                adapter.getView(i, row, list);
            }
        }
        assertEquals("Empty", text(row, R.id.txtTaskTitle));
        assertEquals("Version: 0.9", text(row, R.id.txtTaskCPU));
        assertEquals("", text(row, R.id.txtTaskMemory));
    }

    @Test
    public void systemInfoAnswersFeaturesAndSensors() {
        // WiFi and telephony with GSM are on and NFC is off. The Networks row reads GSM from the
        // telephony features.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM, true);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only a gravity sensor is added, so the gravity row reads Supported while the magnetic
        // field row reads Not Supported.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GRAVITY));

        SIActivity activity = Robolectric.buildActivity(SIActivity.class, menuStarts(R.id.action_system_info)).setup().get();
        ListAdapter adapter = waitForAdapter((ListView) activity.findViewById(R.id.lvSysInfolist));
        HashMap<String, String> rows = new HashMap<String, String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are keyed by title, so the checks below do not depend on row order, except for
            // the first row.
            SIModel row = (SIModel) adapter.getItem(i);
            rows.put(row.getTitle(), row.getFeature());
        }
        assertEquals("Supported", rows.get("WiFi"));
        assertEquals("Not Supported", rows.get("NFC"));
        assertEquals("GSM", rows.get("Networks"));
        assertEquals("Supported", rows.get("Gravity Sensor"));
        assertEquals("Not Supported", rows.get("Magnetic Field"));
        // The CPU row is the processor count from the Runtime with " Core" appended, for example
        // "8 Core".
        assertEquals(Runtime.getRuntime().availableProcessors() + " Core", rows.get("CPU Info"));
        // The first item is the Model row, and its view shows the title in android.R.id.text1.
        View first = adapter.getView(0, null, null);
        assertEquals("Model", text(first, android.R.id.text1));
    }

    @Test
    public void brightnessPreviewsAndWrites() throws Exception {
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128);
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        AlertDialog dialog = menuShows(R.id.action_brightness, "brightness");
        // A stored brightness of 128 shows as 128 * 100 / 255 = 50.2, written as "50 %". Manual
        // mode leaves the auto check box unticked.
        assertEquals("50 %", text(dialog.getWindow().getDecorView(), R.id.txtBrightness));
        CheckBox auto = (CheckBox) dialog.findViewById(R.id.chkAutoBrightenss);
        assertFalse(auto.isChecked());

        ((SeekBar) dialog.findViewById(R.id.skBrightness)).setProgress(51);
        // Moving the bar previews at once on the activity's window: 51 / 255 = 0.2. The setting
        // itself is only written when the positive button is pressed.
        assertEquals(0.2f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.settle();
        assertEquals(51, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        // Reopened, the dialog reads the stored value again. Ticking auto writes automatic mode at
        // once and disables the bar.
        dialog = menuShows(R.id.action_brightness, "brightness");
        dialog.findViewById(R.id.chkAutoBrightenss).performClick();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertFalse(dialog.findViewById(R.id.skBrightness).isEnabled());
    }

    @Test
    public void ringerModeAndScreenTimeoutChecksAndChanges() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        ListView modes = (ListView) menuShows(R.id.action_ringer_mode, "ringer").findViewById(R.id.lvRingModeList);
        // Vibrate is checked at position 1, and clicking position 0 switches the ringer to silent,
        // so the list starts silent, vibrate.
        assertEquals(1, modes.getCheckedItemPosition());
        shadowOf(modes).performItemClick(0);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());

        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ListView sleeps = (ListView) menuShows(R.id.action_screen_timeout, "sleep").findViewById(R.id.lvSleeepList);
        // A 60000 ms timeout is checked at position 2, and position 4 writes 300000 ms, five
        // minutes.
        assertEquals(2, sleeps.getCheckedItemPosition());
        shadowOf(sleeps).performItemClick(4);
        assertEquals(300000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void volumeBarsSetTheirStreams() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0);
        AlertDialog dialog = menuShows(R.id.action_volume, "volume");
        // The label truncates the percentage. For a maximum of 15, half is 7, and 7 * 100.0 / 15 =
        // 46.67 shows as "46%".
        assertEquals("Media volume " + (int) ((max / 2) * 100.0 / max) + "%", text(dialog.getWindow().getDecorView(), R.id.txtMediaVolume));
        ((SeekBar) dialog.findViewById(R.id.skMedia)).setProgress(max);
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Media volume 100%", text(dialog.getWindow().getDecorView(), R.id.txtMediaVolume));
        ((SeekBar) dialog.findViewById(R.id.skAlarm)).setProgress(1);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    }

    @Test
    public void backupAndRestoreAdaptersBindToAList() throws Exception {
        ListView list = new ListView(main);
        BModel backup = new BModel(new ColorDrawable(), "Notes", 4096, "2.1");
        list.setAdapter(new BAdapter(main, new ArrayList<BModel>(Arrays.asList(backup))));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Notes", text(row, R.id.txtAppTitle));
        assertEquals("Version: 2.1", text(row, R.id.txtAppVersion));
        // Clicking the row's check box writes through to the model, which is how checked items are
        // read back from the list.
        row.findViewById(R.id.chkAppChecked).performClick();
        assertTrue(backup.isChecked());

        File file = File.createTempFile("backup", ".apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        // The row's size comes from the file itself, 2048 bytes, and is formatted as in the
        // installed-apps list.
        list.setAdapter(new RAdapter(main, new ArrayList<RModel>(Arrays.asList(new RModel(new ColorDrawable(), "notes.apk", file)))));
        row = list.getAdapter().getView(0, null, list);
        assertEquals("notes.apk", text(row, R.id.txtTaskTitle));
        assertEquals("Size: " + android.text.format.Formatter.formatFileSize(main, 2048), text(row, R.id.txtTaskMemory));
    }
}
