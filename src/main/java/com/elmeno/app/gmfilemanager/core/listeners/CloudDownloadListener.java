/*
 * Callback that receives the local File a cloud download produced.
 */
package com.elmeno.app.gmfilemanager.core.listeners;

import java.io.File;

public interface CloudDownloadListener {

    void onDownloadFinish(File downloadFile);
}
