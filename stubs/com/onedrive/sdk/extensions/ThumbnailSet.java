// Stand-in for com.onedrive.sdk.extensions.ThumbnailSet (OneDrive Android SDK, not served).
package com.onedrive.sdk.extensions;

public class ThumbnailSet {

    public Thumbnail small;
}
