package com.github.ixriria.materialstepper.a;

import android.support.v4.app.Fragment;
import android.support.v4.app.n;
import android.support.v4.app.r;

import java.util.ArrayList;

/**
 * Pager adapter holding the steps
 */

public class a_2 extends r implements com.github.ixriria.materialstepper.b.a_2 {

    /**
     * Steps in insertion order. The page index equals the order they were added, and steps are
     * never removed.
     */
    private ArrayList<com.github.ixriria.materialstepper.a_2> a = new ArrayList<>();

    public a_2(n fm) {
        super(fm);
    }

    @Override
    public Fragment a(int index) {
        // Returns the same stored instance for an index every time.
        return e(index);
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
    public com.github.ixriria.materialstepper.a_2 e(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to b() - 1.
        return a.get(index);
    }

    @Override
    public int b() {
        return a.size();
    }

}
