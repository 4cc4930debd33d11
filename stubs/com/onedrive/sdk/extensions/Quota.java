// Stand-in for com.onedrive.sdk.extensions.Quota (OneDrive Android SDK, not served): bytes of the drive.
package com.onedrive.sdk.extensions;

public class Quota {

    public Long remaining;
    public Long total;
    public Long used;
}
