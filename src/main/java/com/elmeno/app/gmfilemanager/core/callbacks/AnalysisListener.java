/*
 * Callback contract with one argument-free refresh() hook for implementers.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

public interface AnalysisListener {
  void refresh();
}
