/*
 * Hands a ViewPager its pages from the fragment list the caller supplies, one page per entry.
 */
package com.nk.coin2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over a fixed list of fragments. Every page is redrawn on notifyDataSetChanged().
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Each fragment is its own item, so a new adapter with new fragments shows those, not the
     * fragments that an earlier adapter left in the FragmentManager under the same position.
     */
    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment with this id. If a fragment is already in the
        // manager under that tag, the adapter reattaches it instead of calling getItem.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting that no item kept its place makes the pager remove every page on
        // notifyDataSetChanged and then ask for the pages again.
        return POSITION_NONE;
    }
}
