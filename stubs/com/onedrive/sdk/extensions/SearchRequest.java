// Stand-in for com.onedrive.sdk.extensions.SearchRequest (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {

    private final String id;
    private final String q;

    SearchRequest(String id, String q) {
        this.id = id;
        this.q = q;
    }

    /** Every item below the searched folder whose name holds the query (case-insensitive). */
    public ISearchCollectionPage get() {
        final List<Item> found = new ArrayList<>();
        OneDriveLocalStore.search(OneDriveLocalStore.existingFolder(id), q == null ? "" : q, found);
        return new ISearchCollectionPage() {
            @Override
            public List<Item> getCurrentPage() {
                return found;
            }
        };
    }
}
