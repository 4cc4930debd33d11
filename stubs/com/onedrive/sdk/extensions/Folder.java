// Stand-in for com.onedrive.sdk.extensions.Folder (OneDrive Android SDK, not served): marks an item as
// a folder.
package com.onedrive.sdk.extensions;

public class Folder {
}
