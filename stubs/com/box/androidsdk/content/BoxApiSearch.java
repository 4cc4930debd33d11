// Stand-in for com.box.androidsdk.content.BoxApiSearch (Box Android SDK, not served): hands out the
// search request; it runs against the local Box store (see models.BoxLocalStore).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsSearch;

public class BoxApiSearch {

    /**
     * session: the account the search acts for; the local store holds one account.
     */
    public BoxApiSearch(BoxSession session) {
    }

    public BoxRequestsSearch.Search getSearchRequest(String query) {
        return new BoxRequestsSearch.Search(query);
    }
}
