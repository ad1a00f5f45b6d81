/*
 * Supplies three pager pages: SFragment at index 0, PFragment at 1 and MFragment at 2.
 * FragmentStatePagerAdapter asks getItem for a new fragment whenever a page must be created, and
 * it may destroy pages and recreate them later.
 */
package com.evnolia.CleanAntiVirusAndroidSecurity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.MFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.PFragment;
import com.evnolia.CleanAntiVirusAndroidSecurity.fragment.SFragment;

public class TAdapter extends FragmentStatePagerAdapter {
    public TAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {

        Fragment frag = null;
        if (index == 0) {
            frag = new SFragment();
        }
        if (index == 2) {
            frag = new MFragment();
        }
        if (index == 1) {
            frag = new PFragment();
        }
        // Any index other than 0, 1 or 2 returns null; getCount keeps the pager to those three.
        return frag;
    }

    @Override
    public int getCount() {

        return 3;
    }

}
