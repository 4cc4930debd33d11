// Stand-in for com.onedrive.sdk.extensions.Item (OneDrive Android SDK, not served): a file or folder of
// the drive, filled by the local store (OneDriveLocalStore).
package com.onedrive.sdk.extensions;

import java.util.Calendar;

public class Item {

    public String id;
    public String name;
    /** Bytes of the file, or of everything inside the folder. */
    public Long size;
    /** Set for folders, null for files. */
    public Folder folder;
    public ItemReference parentReference;
    public Calendar lastModifiedDateTime;
    /** Filled only when the request expands "children". */
    public IItemCollectionPage children;
    /** Filled only when the request expands "thumbnails". */
    public IThumbnailSetCollectionPage thumbnails;
}
