// Stand-in for com.onedrive.sdk.extensions.DriveRequest (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

import stubserver.ServerFiles;

public class DriveRequest {

    /** The drive with its quota: the local drive's used bytes against OneDriveLocalStore.TOTAL_BYTES. */
    public Drive get() {
        Quota quota = new Quota();
        quota.total = OneDriveLocalStore.TOTAL_BYTES;
        quota.used = ServerFiles.used(OneDriveLocalStore.root());
        quota.remaining = Math.max(0, quota.total - quota.used);
        Drive drive = new Drive();
        drive.quota = quota;
        return drive;
    }
}
