// Stand-in for com.onedrive.sdk.extensions.CreateSessionRequestBuilder (OneDrive Android SDK, not
// served).
package com.onedrive.sdk.extensions;

public class CreateSessionRequestBuilder {

    private final String id;

    CreateSessionRequestBuilder(String id) {
        this.id = id;
    }

    public CreateSessionRequest buildRequest() {
        return new CreateSessionRequest(id);
    }
}
