// Stand-in for com.onedrive.sdk.extensions.ItemStreamRequestBuilder (OneDrive Android SDK, not
// served): the content of a file.
package com.onedrive.sdk.extensions;

public class ItemStreamRequestBuilder {

    private final String id;

    ItemStreamRequestBuilder(String id) {
        this.id = id;
    }

    public ItemStreamRequest buildRequest() {
        return new ItemStreamRequest(id);
    }
}
