package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: running the main looper until the app's background work has come back, and
 * reading what a screen shows.
 */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not reached in 20 s");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper for a while so background work started now comes back. */
    public static void settle() {
        settle(300);
    }

    /** Runs the main looper for the given milliseconds. */
    public static void settle(long millis) {
        final long end = System.currentTimeMillis() + millis;
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    public static ArrayList<String> texts(View view) {
        ArrayList<String> out = new ArrayList<String>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Installs a package on the host, as an app (not a system one) with the given label. */
    public static void install(String packageName, String label) {
        install(packageName, label, "1.0", null);
    }

    /** The same, with the given version and package file. */
    public static void install(String packageName, String label, String versionName, String sourceDir) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.publicSourceDir = sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Shows a tab of the main screen, with the page's menu, and returns its fragment. */
    public static Fragment showTab(MainActivity activity, int position) {
        activity.getSupportActionBar().selectTab(activity.getSupportActionBar().getTabAt(position));
        settle();
        return page(activity);
    }

    /** The message of a support dialog fragment shown under the tag. */
    public static String dialogMessage(FragmentActivity activity, String tag) {
        DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return ((TextView) f.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The pager's page in view: the adapter hands back the fragment it holds there. */
    public static Fragment page(FragmentActivity activity) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The options menu as the activity and its visible fragments build it. */
    public static ArrayList<String> menuTitles(FragmentActivity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        ArrayList<String> out = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                out.add(menu.getItem(i).getTitle().toString());
            }
        }
        return out;
    }
}
