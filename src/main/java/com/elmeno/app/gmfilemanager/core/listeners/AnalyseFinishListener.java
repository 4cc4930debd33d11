/*
 * Callback with no arguments, invoked once some analysis has completed.
 */
package com.elmeno.app.gmfilemanager.core.listeners;

public interface AnalyseFinishListener {
    void onAnalyseFinish();;
}
