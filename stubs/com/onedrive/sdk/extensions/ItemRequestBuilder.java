// Stand-in for com.onedrive.sdk.extensions.ItemRequestBuilder (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class ItemRequestBuilder {

    private final String id;

    ItemRequestBuilder(String id) {
        this.id = id;
    }

    public ItemRequest buildRequest() {
        return new ItemRequest(id);
    }

    public ItemCollectionRequestBuilder getChildren() {
        return new ItemCollectionRequestBuilder(id);
    }

    public ItemStreamRequestBuilder getContent() {
        return new ItemStreamRequestBuilder(id);
    }

    /** Items below this one whose name holds q. */
    public SearchRequestBuilder getSearch(String q) {
        return new SearchRequestBuilder(id, q);
    }

    /** A copy of this item named name (null: the same name) into the folder parentReference names. */
    public CopyRequestBuilder getCopy(String name, ItemReference parentReference) {
        return new CopyRequestBuilder(id, name, parentReference);
    }

    /** The item at path below this one (it need not exist yet). */
    public ItemRequestBuilder getItemWithPath(String path) {
        return new ItemRequestBuilder(OneDriveLocalStore.child(id, path));
    }

    public CreateSessionRequestBuilder getCreateSession(ChunkedUploadSessionDescriptor item) {
        return new CreateSessionRequestBuilder(id);
    }
}
