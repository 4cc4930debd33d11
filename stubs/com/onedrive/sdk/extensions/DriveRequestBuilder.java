// Stand-in for com.onedrive.sdk.extensions.DriveRequestBuilder (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class DriveRequestBuilder {

    /** The item with this id. */
    public ItemRequestBuilder getItems(String id) {
        return new ItemRequestBuilder(id);
    }

    public ItemRequestBuilder getRoot() {
        return new ItemRequestBuilder(OneDriveLocalStore.ROOT_ID);
    }

    public DriveRequest buildRequest() {
        return new DriveRequest();
    }
}
