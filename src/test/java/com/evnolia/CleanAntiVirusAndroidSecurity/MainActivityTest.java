/*
 * Checks that the action bar tabs and the ViewPager in MainActivity follow each other both ways.
 * Selecting a tab moves the pager and shows that tab's fragment, and moving the pager selects the
 * tab. Ui.settle runs after each change so the switch has taken effect before the checks.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;

import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.MFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.PFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.SFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsAndPagerStayInStep() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.settle();
        ActionBar bar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertTrue(Ui.page(activity) instanceof SFragment);

        bar.selectTab(bar.getTabAt(1));
        Ui.settle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(Ui.page(activity) instanceof PFragment);

        bar.selectTab(bar.getTabAt(2));
        Ui.settle();
        assertTrue(Ui.page(activity) instanceof MFragment);

        // Going the other way: moving the pager back to page 0 must reselect the first tab.
        pager.setCurrentItem(0);
        Ui.settle();
        assertEquals(0, bar.getSelectedNavigationIndex());
        assertTrue(Ui.page(activity) instanceof SFragment);
    }
}
