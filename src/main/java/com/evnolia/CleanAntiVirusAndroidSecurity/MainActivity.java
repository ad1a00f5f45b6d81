/*
 * Hosts a ViewPager of TAdapter pages under three action bar tabs and keeps the two in step.
 * Choosing a tab scrolls the pager to the same position, and swiping to a page selects the
 * matching tab. Positions pass between them unchanged, so tab order must match the adapter's page
 * order.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.evnolia.CleanAntiVirusAndroidSecurity.adapter.TAdapter;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.BDialog;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.RDialog;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.SDialog;
import com.evnolia.CleanAntiVirusAndroidSecurity.dialog.VDialog;

public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {
    private ViewPager pager;
    private TAdapter adapter;
    private ActionBar bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR);
        // Window features are requested before setContentView, as the framework requires.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new TAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        bar = getSupportActionBar();
        bar.setDisplayHomeAsUpEnabled(false);
        // Tabs are added in page order, so Scan, Process and Monitor map to positions 0, 1 and 2.
        bar.addTab(bar.newTab().setText("Scan").setTabListener(this));
        bar.addTab(bar.newTab().setText("Process").setTabListener(this));
        bar.addTab(bar.newTab().setText("Monitor").setTabListener(this));
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // This fires onTabSelected, which asks the pager for the page it already shows, so
                // the exchange stops there.
                bar.setSelectedNavigationItem(pos);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction arg1) {
        // The true flag animates the page change when a tab is tapped.
        pager.setCurrentItem(tab.getPosition(), true);
    }

    @Override
    public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction ft) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tools_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    // Each tool item starts its screen or shows its settings dialog.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_installed_apps:
                startActivity(new Intent(this, UIActivity.class));
                return true;
            case R.id.action_battery_usage:
                startActivity(new Intent(this, BUActivity.class));
                return true;
            case R.id.action_cache_clean:
                startActivity(new Intent(this, CCActivity.class));
                return true;
            case R.id.action_system_clean:
                startActivity(new Intent(this, SCActivity.class));
                return true;
            case R.id.action_system_info:
                startActivity(new Intent(this, SIActivity.class));
                return true;
            case R.id.action_brightness:
                new BDialog().show(getSupportFragmentManager(), "brightness");
                return true;
            case R.id.action_ringer_mode:
                new RDialog().show(getSupportFragmentManager(), "ringer");
                return true;
            case R.id.action_screen_timeout:
                new SDialog().show(getSupportFragmentManager(), "sleep");
                return true;
            case R.id.action_volume:
                new VDialog().show(getSupportFragmentManager(), "volume");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
