package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.support.v7.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: creates the real MainActivity as the manifest starts it, lets its
 * looper run, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        ActionBar bar = activity.getSupportActionBar();
        System.out.println("Title: " + activity.getTitle());
        for (int i = 0; i < bar.getTabCount(); i++) {
            System.out.println("Tab: " + bar.getTabAt(i).getText()
                    + (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
        }
        for (String text : Ui.texts(Ui.page(activity).getView())) {
            System.out.println("Page text: " + text);
        }
        for (String title : Ui.menuTitles(activity)) {
            System.out.println("Menu: " + title);
        }
    }
}
