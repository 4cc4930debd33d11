// Stand-in for com.box.androidsdk.content.models.BoxItem (Box Android SDK, not served): a file or
// folder of the account, as BoxLocalStore reads it from the local Box folder.
package com.box.androidsdk.content.models;

public abstract class BoxItem {

    private final String id;
    private final String name;
    private final Long size;
    private final BoxFolder parent;

    BoxItem(String id, String name, Long size, BoxFolder parent) {
        this.id = id;
        this.name = name;
        this.size = size;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Size in bytes; null where the listing does not carry one (folders).
     */
    public Long getSize() {
        return size;
    }

    /**
     * The folder holding this item (id and name only); null for the root folder.
     */
    public BoxFolder getParent() {
        return parent;
    }
}
