// Stand-in for com.onedrive.sdk.core.IClientConfig (OneDrive Android SDK, not served): the
// configuration a OneDriveClient is built from.
package com.onedrive.sdk.core;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public interface IClientConfig {

    MSAAuthenticator getAuthenticator();
}
