// Stand-in for com.onedrive.sdk.concurrency.AsyncMonitor (OneDrive Android SDK, not served): what
// a server-side copy hands back. The local copy is finished when the monitor is handed out, and
// the app reads nothing from it.
package com.onedrive.sdk.concurrency;

public class AsyncMonitor<T> {
}
