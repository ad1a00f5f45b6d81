/*
 * Drives the Scan tab of MainActivity from end to end under Robolectric. setUp writes two small
 * files to the shadowed external storage, puts the SHA-256 of one of them into a signatures file,
 * and starts ScanServer on port 8099 with that file; tearDown stops the server. Each scan builds
 * the activity, uses pick to click through the chooser dialog, and then pumps the main looper
 * until a dialog with a report view appears, whose text views the tests read. The tests also check
 * the per-path hash cache in shared preferences, the result when the server is down, and what
 * happens when the activity is destroyed before the answer. SFragment.ignoreFileType is called
 * directly.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.SFragment;
import com.google.common.hash.Hashing;
import com.google.common.io.Files;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import scanserver.ScanServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Scan tab as the app joins it: a button opens the chooser, the chosen file is hashed and
 * posted to the scan server stand-in, and a dialog gives the verdict.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Started in setUp. A test that stops it early sets it to null so that tearDown does not stop
     * it a second time.
     */
    private HttpServer server;
    /**
     * Only the SHA-256 of listed goes into the signatures file, so the server knows listed but not
     * unlisted.
     */
    private File listed;
    private File unlisted;

    @Before
    public void setUp() throws Exception {
        // Storage must read as mounted before the activity opens, because pick expects the chooser
        // to open at this directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        listed = new File(storage, "bad.apk");
        unlisted = new File(storage, "good.apk");
        Files.write("pretend malware".getBytes(StandardCharsets.UTF_8), listed);
        Files.write("harmless bytes".getBytes(StandardCharsets.UTF_8), unlisted);
        // A folder named DIR is no place for "Scan SD card" to open.
        new File(storage, "DIR").mkdirs();
        // Each line pairs a lowercase hex SHA-256, as HashCode.toString writes it, with a virus
        // name. The tests expect that name in the verdict dialog.
        File signatures = File.createTempFile("signatures", ".txt");
        Files.write((Files.hash(listed, Hashing.sha256()) + " Test.Trojan.A\n").getBytes(StandardCharsets.UTF_8),
                signatures);
        server = ScanServer.start(8099, signatures);
    }

    @After
    public void tearDown() {
        // Skipped when serverDownGivesNoVerdict has already stopped the server and cleared the
        // field.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Opens the SD card chooser at the storage root and picks the named file. */
    private static void pick(MainActivity activity, String name) {
        activity.findViewById(R.id.btn_scan_sdcard).performClick();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The chooser must open at the storage root, so its title is that path. Its first item is
        // the parent entry "..", and the files are listed after it.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), chooser.getTitle().toString());
        List<CharSequence> items = Arrays.asList(chooser.getItems());
        assertEquals("..", items.get(0));
        chooser.clickOnItem(items.indexOf(name));
    }

    /** Picks the named file and waits for the result dialog. */
    private AlertDialog scan(String name) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work posted during activity setup before the button is clicked.
        Ui.settle();
        pick(activity, name);
        // The chooser is also an AlertDialog, but only the verdict dialog has a report view. This
        // waits for that view, for at most Ui.until's twenty seconds.
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.findViewById(R.id.report) != null;
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listedFileIsDetectedAndDeleted() {
        AlertDialog dialog = scan("bad.apk");
        assertEquals("Your File Virus Detected.", text(dialog, R.id.report));
        assertEquals("VIRUS: Test.Trojan.A", text(dialog, R.id.virus_name));
        // The hash is kept per path.
        String cached = RuntimeEnvironment.getApplication()
                .getSharedPreferences("sha256db", Context.MODE_PRIVATE).getString(listed.getAbsolutePath(), null);
        // A SHA-256 is 32 bytes, and two hex characters per byte make 64.
        assertEquals(64, cached.length());
        // The neutral button of a virus verdict removes the file. settle gives the click's work
        // time to run before the check.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Ui.settle();
        assertFalse(listed.exists());
    }

    @Test
    public void unlistedFileIsSafeUntilReplaced() throws Exception {
        AlertDialog dialog = scan("good.apk");
        assertEquals("Your File is Safe.", text(dialog, R.id.report));
        // A safe verdict leaves the virus name empty rather than hiding it.
        assertEquals("", text(dialog, R.id.virus_name));

        // Copied over by the listed file: the cached hash is no longer its own.
        long modified = unlisted.lastModified();
        Files.copy(listed, unlisted);
        // Moves the modification time 2000 ms past its old value so the file reads as changed
        // since the first scan. The second scan must then hash the new bytes instead of reusing
        // the cached hash, and report the listed virus.
        unlisted.setLastModified(modified + 2000);
        assertEquals("VIRUS: Test.Trojan.A", text(scan("good.apk"), R.id.virus_name));
    }

    @Test
    public void serverDownGivesNoVerdict() {
        // The server is stopped before the scan starts, and the field is cleared so tearDown
        // leaves it alone.
        server.stop(0);
        server = null;
        AlertDialog dialog = scan("bad.apk");
        assertEquals("Can't scan file, Please try again.", text(dialog, R.id.report));
        // With no verdict, nothing is deleted.
        assertTrue(listed.exists());
    }

    @Test
    public void leavingBeforeTheAnswerShowsNothing() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Ui.settle();
        pick(controller.get(), "bad.apk");
        // The activity is torn down while the scan is still waiting for its answer.
        controller.pause().stop().destroy();
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // SFragment.virus is static, so it can still be read after the activity is gone.
                // Seeing the listed name there shows that the answer did arrive.
                return "Test.Trojan.A".equals(SFragment.virus);
            }
        });
        // The latest dialog is still the chooser, which has no report view, so no verdict dialog
        // was shown for the destroyed activity.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.report));
    }

    @Test
    public void ignoredTypesAndPaths() {
        // Upper-case and lower-case .jpg are ignored but mixed case is not, so the check is not
        // case-insensitive. An apk under that /data/app path is ignored, while one on /sdcard is
        // not.
        assertTrue(SFragment.ignoreFileType("/sdcard/photo.jpg"));
        assertTrue(SFragment.ignoreFileType("/sdcard/PHOTO.JPG"));
        assertFalse(SFragment.ignoreFileType("/sdcard/photo.Jpg"));
        assertTrue(SFragment.ignoreFileType("/data/app/com.Google.maps/base.apk"));
        assertFalse(SFragment.ignoreFileType("/sdcard/tool.apk"));
    }
}
