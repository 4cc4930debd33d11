/*
 * Delivers either a ready File through onFileReady or a Throwable through onError.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import java.io.File;

public interface DownloadCallback {
  void onFileReady(File file);
  void onError(Throwable e);
}
