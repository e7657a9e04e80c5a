package com.talbedor.magicjoy.module.sticker.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, one page each, in list order. Pages keep their fragment
 * instance while the pager lives, so callers can reach them through the same list.
 */
public class ViewPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    /**
     * The pages have no titles: the one caller passes null, and its tabs are custom views.
     */
    public ViewPageAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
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
}
