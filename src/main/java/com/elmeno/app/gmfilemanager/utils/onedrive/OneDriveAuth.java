/*
 * Builds an MSAAuthenticator for the OneDrive SDK as an anonymous subclass that supplies the
 * requested permission scopes and the client identifier; each call returns a new instance.
 */
package com.elmeno.app.gmfilemanager.utils.onedrive;

import com.onedrive.sdk.authentication.MSAAuthenticator;

public class OneDriveAuth {
    public static MSAAuthenticator createConfig(){
        return new MSAAuthenticator() {
            @Override
            public String[] getScopes() {
                return new String[]{
                        "onedrive.readwrite",
                        "onedrive.appfolder",
                        "wl.offline_access",
                };
            }

            @Override
            public String getClientId() {
                return "YOUR_ONEDRIVE_CLIENT_ID";
            }
        };
    }
}
