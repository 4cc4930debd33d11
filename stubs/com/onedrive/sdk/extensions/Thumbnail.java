// Stand-in for com.onedrive.sdk.extensions.Thumbnail (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class Thumbnail {

    public String url;
}
