package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elmeno.app.gmfilemanager.choose.category.CategoryFragment;
import com.elmeno.app.gmfilemanager.choose.file.FileFragment;

import java.util.List;

/**
 * Pager over a fixed fragment list; the tab title depends on the fragment type.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Context context;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
        super(fm);
        this.fragments = fragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Category pages are titled from a string resource (a custom category, which has none, by
        // its name) and file pages from their current path; any other fragment gets an empty title.
        Fragment currentFragment = fragments.get(position);
        if (currentFragment instanceof CategoryFragment) {
            int nameId = ((CategoryFragment) currentFragment).getCategoryNameId();
            return nameId != 0 ? context.getString(nameId) : ((CategoryFragment) currentFragment).getCategoryName();
        } else if (currentFragment instanceof FileFragment) {
            return ((FileFragment) currentFragment).getCurrentPath();
        } else {
            return "";
        }

    }
}
