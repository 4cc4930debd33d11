// Stand-in for com.onedrive.sdk.extensions.CopyRequest (OneDrive Android SDK, not served). The copy is
// made in the local store before the monitor is handed out.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.AsyncMonitor;
import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.io.IOException;

import stubserver.ServerFiles;

public class CopyRequest {

    private final String id;
    private final String name;
    private final ItemReference parentReference;

    CopyRequest(String id, String name, ItemReference parentReference) {
        this.id = id;
        this.name = name;
        this.parentReference = parentReference;
    }

    /** Copies the item (a folder with everything inside) into the target folder. */
    public AsyncMonitor<Item> post() {
        File source = OneDriveLocalStore.existing(id);
        File parent = parentReference != null && parentReference.id != null
                ? OneDriveLocalStore.existingFolder(parentReference.id) : source.getParentFile();
        File target = new File(parent, name != null ? name : source.getName());
        try {
            ServerFiles.copy(source, target);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return new AsyncMonitor<>();
    }
}
