// Stand-in for com.onedrive.sdk.authentication.MSAAuthenticator (OneDrive Android SDK, not served).
// The app subclasses it with its client id and scopes; the Microsoft account sign-in it would run
// can't run here (see OneDriveClient.Builder.loginAndBuildClient).
package com.onedrive.sdk.authentication;

public abstract class MSAAuthenticator {

    /** The application's client id registered with Microsoft. */
    public abstract String getClientId();

    /** The scopes the sign-in asks for. */
    public abstract String[] getScopes();
}
