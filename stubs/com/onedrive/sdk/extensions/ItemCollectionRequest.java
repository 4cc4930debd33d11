// Stand-in for com.onedrive.sdk.extensions.ItemCollectionRequest (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class ItemCollectionRequest {

    private final String parentId;
    private String expand;

    ItemCollectionRequest(String parentId) {
        this.parentId = parentId;
    }

    /** Related data to return with each child, e.g. "thumbnails(select=small)". */
    public ItemCollectionRequest expand(String value) {
        expand = value;
        return this;
    }

    public IItemCollectionPage get() {
        return OneDriveLocalStore.itemPage(
                OneDriveLocalStore.children(OneDriveLocalStore.existingFolder(parentId), expand));
    }

    public void get(ICallback<IItemCollectionPage> callback) {
        OneDriveLocalStore.deliver(callback, new Callable<IItemCollectionPage>() {
            @Override
            public IItemCollectionPage call() {
                return get();
            }
        });
    }

    /** Creates a child named item.name: a folder if item.folder is set, else an empty file. */
    public Item create(Item item) {
        File target = new File(OneDriveLocalStore.existingFolder(parentId), item.name);
        try {
            boolean made = item.folder != null ? target.mkdir() : target.createNewFile();
            if (!made) {
                throw new ClientException("Could not create " + item.name, null);
            }
        } catch (IOException e) {
            throw new ClientException(e.getMessage(), e);
        }
        return OneDriveLocalStore.toItem(target, expand);
    }
}
