// Stand-in for com.onedrive.sdk.extensions.IOneDriveClient (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public interface IOneDriveClient {

    /** Requests on the signed-in user's drive. */
    DriveRequestBuilder getDrive();
}
