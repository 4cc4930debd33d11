// Stand-in for com.onedrive.sdk.extensions.ItemStreamRequest (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class ItemStreamRequest {

    private final String id;

    ItemStreamRequest(String id) {
        this.id = id;
    }

    /** The file's bytes. */
    public InputStream get() {
        File file = OneDriveLocalStore.existing(id);
        if (file.isDirectory()) {
            throw new ClientException("A folder has no content: " + id, null);
        }
        try {
            return new FileInputStream(file);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
    }

    /** Writes content as the file's bytes, creating the file if needed. */
    public Item put(byte[] content) {
        File file = OneDriveLocalStore.file(id);
        if (id.isEmpty() || file.isDirectory() || !file.getParentFile().isDirectory()) {
            throw new ClientException("Can't write content to " + id, null);
        }
        try {
            Files.write(file.toPath(), content);
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return OneDriveLocalStore.toItem(file, null);
    }
}
