// Stand-in for com.onedrive.sdk.extensions.Drive (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class Drive {

    public Quota quota;
}
