/*
 * Seeds external storage, the app cache, a thumbnail folder, an empty folder, a log file and the
 * clipboard, then drives the cache clean and system clean screens that MainActivity opens from its
 * menu. Each test reaches its screen through start, which clicks a menu item and builds the
 * activity from the intent that click sent. It then waits on the screen's list until the
 * background scan has filled it. The system clean tests read each category's summary text through
 * count, by row name, so they depend on row order only where a checkbox is clicked by position.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnolia.CleanAntiVirusAndroidSecurity.model.CModel;
import com.evnolia.CleanAntiVirusAndroidSecurity.system.SISystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Cache clean and system clean on caches, thumbnails, empty folders, a log and clipboard text
 * that the test makes.
 */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CleanTest {
    private Context app;
    private MainActivity main;
    private File bigCache;
    private File tinyCache;
    private File thumbnails;
    private File log;

    /**
     * Creates missing parent folders first, so nested paths such as Android/data/<package>/cache
     * can be written; the file holds the given number of zero bytes.
     */
    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[bytes]);
        out.close();
        return file;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted before any storage path is read or the activity
        // starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File storage = Environment.getExternalStorageDirectory();
        // Both packages are installed so that their Android/data cache folders belong to known
        // apps.
        Ui.install("com.example.big", "Big");
        Ui.install("com.example.tiny", "Tiny");
        bigCache = write(new File(storage, "Android/data/com.example.big/cache/a.bin"), 20000);
        // Exactly 12288 bytes, the boundary the cache list leaves out, while the system clean
        // Cache total still counts it: 20000 + 12288 + 100.
        tinyCache = write(new File(storage, "Android/data/com.example.tiny/cache/b.bin"), 12288);
        write(new File(app.getCacheDir(), "c.bin"), 100);
        thumbnails = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), ".thumbnails");
        for (int i = 0; i < 3; i++) {
            write(new File(thumbnails, i + ".jpg"), 10);
        }
        assertTrue(new File(storage, "Music/Old").mkdirs());
        // LOGCAT_FILE must be set in the test environment; the file gets two lines of 9 bytes
        // each, which the Log File row shows as 18 bytes.
        log = new File(System.getenv("LOGCAT_FILE"));
        FileOutputStream out = new FileOutputStream(log);
        out.write("line one\nline two\n".getBytes("UTF-8"));
        out.close();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText("secret");
        // Built last, so its screens see every file and the clipboard text set above.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The started intent's component must name the expected class; the activity is then built from
     * that same intent, as the system would start it.
     */
    private <T> T start(Class<T> type, int item) {
        shadowOf(main).clickMenuItem(item);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) Robolectric.buildActivity((Class) type, intent).setup().get();
    }

    /**
     * Renders the matching row through the adapter and returns its count or size text; throws an
     * AssertionError naming the category when no row has that name.
     */
    private static String count(ListView list, String name) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SISystem) adapter.getItem(i)).getName().equals(name)) {
                View row = adapter.getView(i, null, list);
                return ((TextView) row.findViewById(R.id.txtSysCount)).getText().toString();
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Waits until the adapter exists and the named row shows exactly this text, since the scan and
     * the clean finish off the main thread.
     */
    private static void waitForCount(final ListView list, final String name, final String text) {
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && count(list, name).equals(text);
            }
        });
    }

    @Test
    public void cacheCleanListsOpensAndCleans() {
        final CCActivity activity = start(CCActivity.class, R.id.action_cache_clean);
        final ListView list = (ListView) activity.findViewById(R.id.lvcacheAppsInfo);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null;
            }
        });
        // Only caches above 12288 bytes are listed: Tiny's is exactly that.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Big", ((CModel) list.getAdapter().getItem(0)).getTitle());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Size: " + Formatter.formatFileSize(app, 20000),
                ((TextView) row.findViewById(R.id.txtCacheSize)).getText().toString());

        // Tapping a row should open that app's details, addressed by a package: URI.
        shadowOf(list).performItemClick(0);
        assertEquals("package:com.example.big", shadowOf(activity).getNextStartedActivity().getDataString());

        // Clean all also removes Tiny's cache, which the list never showed, and the app's own
        // cache file.
        shadowOf(activity).clickMenuItem(R.id.action_clean_all);
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !bigCache.exists() && !tinyCache.exists();
            }
        });
        Ui.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Nothing is left above the limit: the list empties.
                return list.getAdapter().getCount() == 0;
            }
        });
        assertEquals(0, app.getCacheDir().list().length);
    }

    @Test
    public void systemCleanClearsTheCheckedCategories() {
        SCActivity activity = start(SCActivity.class, R.id.action_system_clean);
        ListView list = (ListView) activity.findViewById(R.id.lvSystemCleanList);
        // 20000 + 12288 + 100 = 32388 bytes from the two app caches and the app's own cache;
        // waiting on this row means the scan is done before the other rows are read.
        waitForCount(list, "Cache", "Size: " + Formatter.formatFileSize(app, 20000 + 12288 + 100));
        assertEquals("Total File: 3", count(list, "Thumbnail Cache File"));
        assertEquals("Size: " + Formatter.formatFileSize(app, 18), count(list, "Log File"));
        // Two empty folders are expected; Music/Old is one made in setUp.
        assertEquals("Total Folder: 2", count(list, "Empty Folder"));

        // Thumbnails start unchecked: check them.
        View row = list.getAdapter().getView(1, null, list);
        // Clicking the checkbox of a freshly rendered row changes the SISystem item itself, as the
        // next assertion checks.
        row.findViewById(R.id.chkSysClean).performClick();
        assertTrue(((SISystem) list.getAdapter().getItem(1)).isChecked());

        shadowOf(activity).clickMenuItem(R.id.action_clean_selected);
        waitForCount(list, "Cache", "No cache found");
        waitForCount(list, "Empty Folder", "No empty folder found");
        assertEquals("No thumbnail cache found", count(list, "Thumbnail Cache File"));
        assertEquals("No log file found", count(list, "Log File"));
        // The log is left with no bytes, and the clipboard text set in setUp is gone.
        assertEquals(0, log.length());
        assertEquals("", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void systemCleanLeavesUncheckedCategories() {
        SCActivity activity = start(SCActivity.class, R.id.action_system_clean);
        ListView list = (ListView) activity.findViewById(R.id.lvSystemCleanList);
        waitForCount(list, "Thumbnail Cache File", "Total File: 3");
        // Untick the log; thumbnails are unticked already.
        list.getAdapter().getView(2, null, list).findViewById(R.id.chkSysClean).performClick();

        // With Log File and Thumbnail Cache File unchecked, the clean must leave both categories
        // as they were.
        shadowOf(activity).clickMenuItem(R.id.action_clean_selected);
        waitForCount(list, "Cache", "No cache found");
        assertEquals("Total File: 3", count(list, "Thumbnail Cache File"));
        // The log row keeps its size text rather than a "No ..." message, and the file keeps its
        // bytes.
        assertFalse(count(list, "Log File").startsWith("No"));
        assertTrue(log.length() > 0);
    }
}
