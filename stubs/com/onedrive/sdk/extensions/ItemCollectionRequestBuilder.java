// Stand-in for com.onedrive.sdk.extensions.ItemCollectionRequestBuilder (OneDrive Android SDK, not
// served): the children of a folder.
package com.onedrive.sdk.extensions;

public class ItemCollectionRequestBuilder {

    private final String parentId;

    ItemCollectionRequestBuilder(String parentId) {
        this.parentId = parentId;
    }

    public ItemCollectionRequest buildRequest() {
        return new ItemCollectionRequest(parentId);
    }

    /** The child with this id, or (as the service also takes) with this name. */
    public ItemRequestBuilder byId(String id) {
        return new ItemRequestBuilder(id.contains("/") ? id : OneDriveLocalStore.child(parentId, id));
    }
}
