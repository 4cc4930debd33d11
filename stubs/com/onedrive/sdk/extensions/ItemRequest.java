// Stand-in for com.onedrive.sdk.extensions.ItemRequest (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.ServerFiles;

public class ItemRequest {

    private final String id;
    private String expand;

    ItemRequest(String id) {
        this.id = id;
    }

    /** Related data to return with the item: "children(expand=...)" or "thumbnails(...)". */
    public ItemRequest expand(String value) {
        expand = value;
        return this;
    }

    public Item get() {
        return OneDriveLocalStore.toItem(OneDriveLocalStore.existing(id), expand);
    }

    public void get(ICallback<Item> callback) {
        OneDriveLocalStore.deliver(callback, new Callable<Item>() {
            @Override
            public Item call() {
                return get();
            }
        });
    }

    /**
     * Renames the item to item.name and/or moves it into the folder item.parentReference.id names;
     * the changed item goes to callback.
     */
    public void update(final Item item, ICallback<Item> callback) {
        OneDriveLocalStore.deliver(callback, new Callable<Item>() {
            @Override
            public Item call() throws IOException {
                File source = OneDriveLocalStore.existing(id);
                File parent = item.parentReference != null && item.parentReference.id != null
                        ? OneDriveLocalStore.existingFolder(item.parentReference.id) : source.getParentFile();
                File target = new File(parent, item.name != null ? item.name : source.getName());
                if (!target.equals(source)) {
                    Files.move(source.toPath(), target.toPath());
                }
                return OneDriveLocalStore.toItem(target, expand);
            }
        });
    }

    public void delete() {
        if (!ServerFiles.delete(OneDriveLocalStore.existing(id))) {
            throw new ClientException("Could not delete " + id, null);
        }
    }
}
