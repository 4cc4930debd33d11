// Stand-in for com.onedrive.sdk.extensions.CopyRequestBuilder (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class CopyRequestBuilder {

    private final String id;
    private final String name;
    private final ItemReference parentReference;

    CopyRequestBuilder(String id, String name, ItemReference parentReference) {
        this.id = id;
        this.name = name;
        this.parentReference = parentReference;
    }

    public CopyRequest buildRequest() {
        return new CopyRequest(id, name, parentReference);
    }
}
