// Stand-in for com.onedrive.sdk.extensions.CreateSessionRequest (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.core.ClientException;

import java.io.File;

public class CreateSessionRequest {

    private final String id;

    CreateSessionRequest(String id) {
        this.id = id;
    }

    /** Opens an upload session for the item; its folder must exist. */
    public UploadSession post() {
        File target = OneDriveLocalStore.file(id);
        if (id.isEmpty() || target.isDirectory() || !target.getParentFile().isDirectory()) {
            throw new ClientException("Can't upload to " + id, null);
        }
        UploadSession session = new UploadSession();
        session.uploadUrl = target.toURI().toString();
        return session;
    }
}
