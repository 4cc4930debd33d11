// Stand-in for com.onedrive.sdk.extensions.IItemCollectionPage (OneDrive Android SDK, not served): one
// page of a listing; the local store returns every entry in one page.
package com.onedrive.sdk.extensions;

import java.util.List;

public interface IItemCollectionPage {

    List<Item> getCurrentPage();

    /** The request for the next page, or null after the last one. */
    ItemCollectionRequestBuilder getNextPage();
}
