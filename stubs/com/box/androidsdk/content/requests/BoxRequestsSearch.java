// Stand-in for com.box.androidsdk.content.requests.BoxRequestsSearch (Box Android SDK, not served):
// a name search over the whole account, one page (offset, limit) of the matches, run against the
// local Box store (BoxLocalStore) on the calling thread.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxLocalStore;

public class BoxRequestsSearch {

    public static class Search {
        /** The Box service's page size when none is asked for. */
        private static final int DEFAULT_LIMIT = 30;

        private final String query;
        private int offset = 0;
        private int limit = DEFAULT_LIMIT;

        public Search(String query) {
            this.query = query;
        }

        public Search setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Search setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public BoxIteratorItems send() throws BoxException {
            return BoxLocalStore.search(query, offset, limit);
        }
    }
}
