// Stand-in for com.box.androidsdk.content.models.BoxFile (Box Android SDK, not served): a file of
// the account.
package com.box.androidsdk.content.models;

public class BoxFile extends BoxItem {

    BoxFile(String id, String name, long size, BoxFolder parent) {
        super(id, name, size, parent);
    }
}
