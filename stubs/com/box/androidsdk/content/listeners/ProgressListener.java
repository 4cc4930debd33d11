// Stand-in for com.box.androidsdk.content.listeners.ProgressListener (Box Android SDK, not served):
// told the bytes moved so far and the total while a download or upload runs.
package com.box.androidsdk.content.listeners;

public interface ProgressListener {

    void onProgressChanged(long numBytes, long totalBytes);
}
