/*
 * Single callback that receives the finished File through onDownloadFinish.
 */
package com.elmeno.app.gmfilemanager.core.callbacks;

import java.io.File;

public interface DownloadListener {
  void onDownloadFinish(File file);
}
