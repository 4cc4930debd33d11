package com.github.ixriria.materialstepper.a;

import android.support.v4.view.ViewPager;

/**
 * Page change listener whose callbacks do nothing.
 */
public class b_2 implements ViewPager.f {

    /**
     * Every callback is empty. A subclass overrides only those it needs.
     */
    @Override
    public void a(int position) {

    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void b(int position) {

    }
}
