// Stand-in for com.onedrive.sdk.extensions.SearchRequestBuilder (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class SearchRequestBuilder {

    private final String id;
    private final String q;

    SearchRequestBuilder(String id, String q) {
        this.id = id;
        this.q = q;
    }

    public SearchRequest buildRequest() {
        return new SearchRequest(id, q);
    }
}
