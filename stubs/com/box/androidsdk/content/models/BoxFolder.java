// Stand-in for com.box.androidsdk.content.models.BoxFolder (Box Android SDK, not served): a folder
// of the account; the root folder has id "0".
package com.box.androidsdk.content.models;

public class BoxFolder extends BoxItem {

    BoxFolder(String id, String name, BoxFolder parent) {
        super(id, name, null, parent);
    }
}
