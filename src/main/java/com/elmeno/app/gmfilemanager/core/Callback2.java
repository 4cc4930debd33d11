/*
 * Declares a single no-argument completion hook, which DataSource.delete takes to report that a
 * delete has ended.
 */
package com.elmeno.app.gmfilemanager.core;

public interface Callback2 {
    void onComplete();
}
