// Stand-in for com.onedrive.sdk.extensions.ItemReference (OneDrive Android SDK, not served): points
// at an item (a parent, or the target of a move or copy) by id.
package com.onedrive.sdk.extensions;

public class ItemReference {

    public String id;
    /** "/drive/root:" followed by the item's path. */
    public String path;
}
