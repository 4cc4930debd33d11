package com.github.ixriria.materialstepper;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base class of a step fragment; it keeps a reference to the stepper hosting it.
 */
public abstract class a_2 extends Fragment {

    protected com.github.ixriria.materialstepper.c.c_2 a;

    /**
     * Returns this so calls can be chained. d() and a(int) dereference the field, so this must be
     * called before them.
     */
    public a_2 a(com.github.ixriria.materialstepper.c.c_2 step) {
        this.a = step;
        return this;
    }

    protected Bundle d() {
        return a.k();
    }

    protected Bundle a(int index) {
        return a.a(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is kept across configuration changes, so the field set above
        // survives rotation.
        setRetainInstance(true);
    }

    /**
     * @return true by default
     */
    public boolean a() {
        return true;
    }

    /**
     * @return the default message
     */
    public String b() {
        return "No error";
    }

    public void c() {
    }

    /**
     * @return false by default
     */
    public boolean e() {
        return false;
    }

    public void f() {
    }

    public void g() {
    }

}
