// Stand-in for com.box.androidsdk.content.models.BoxIteratorItems (Box Android SDK, not served):
// the items a folder listing or a search returns, in the order the service gave them.
package com.box.androidsdk.content.models;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BoxIteratorItems implements Iterable<BoxItem> {

    private final List<BoxItem> items;

    BoxIteratorItems(List<BoxItem> items) {
        this.items = Collections.unmodifiableList(items);
    }

    @Override
    public Iterator<BoxItem> iterator() {
        return items.iterator();
    }
}
