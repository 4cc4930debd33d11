/*
 * Implements every ViewPager page-change callback with an empty body, so it can be registered as a
 * listener or subclassed to override only the needed callbacks.
 */
package com.github.ixriria.materialstepper.a;

import android.support.v4.view.ViewPager;

/**
 * Page change listener whose callbacks do nothing.
 */
public class b_2 implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }
}
