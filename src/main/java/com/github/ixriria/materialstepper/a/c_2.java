package com.github.ixriria.materialstepper.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.t;

import java.util.ArrayList;

/**
 * Pager adapter holding the steps
 */

public class c_2 extends t implements com.github.ixriria.materialstepper.b.a_2 {

    /**
     * Holds steps in the order they were added. That order is the page order, and nothing removes
     * them.
     */
    private ArrayList<com.github.ixriria.materialstepper.a_2> a = new ArrayList<>();

    public c_2(n fm) {
        super(fm);
    }

    @Override
    public Fragment a(int index) {
        // Pages are the stored step instances themselves, not new fragments.
        return b(index);
    }

    /**
     * Adds a step on the Adapter
     *
     * @param stepFragment the step view
     */
    @Override
    public void a(com.github.ixriria.materialstepper.a_2 stepFragment) {
        a.add(stepFragment);
        c();
    }

    /**
     * Gets the step at the specified index
     *
     * @param index the position of the step
     * @return the step
     */
    public com.github.ixriria.materialstepper.a_2 b(int index) {
        // Out-of-range indices throw IndexOutOfBoundsException from the list.
        return a.get(index);
    }

    @Override
    public int b() {
        return a.size();
    }

}
