/*
 * Supplies a ViewPager with a caller-set list of fragments, one page per list entry.
 */
package com.veldafen.prirorex.evidence.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class EvidenceFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    public EvidenceFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Keeps the given list itself, so later changes the caller makes to it alter the pages; null
     * is ignored and the current list stays.
     */
    public void setData(List<Fragment> list) {
        if (list == null) {
            return;
        }
        fragments = list;
        notifyDataSetChanged();
    }
}
