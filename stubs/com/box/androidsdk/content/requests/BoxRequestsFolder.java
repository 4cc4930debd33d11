// Stand-in for com.box.androidsdk.content.requests.BoxRequestsFolder (Box Android SDK, not served):
// the folder requests BoxApiFolder hands out; send() runs them against the local Box store
// (BoxLocalStore) on the calling thread, as the real send() blocks until the answer is in.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxIteratorItems;
import com.box.androidsdk.content.models.BoxLocalStore;

public class BoxRequestsFolder {

    public static class GetFolderInfo {
        private final String id;

        public GetFolderInfo(String id) {
            this.id = id;
        }

        public BoxFolder send() throws BoxException {
            return BoxLocalStore.getFolderInfo(id);
        }
    }

    public static class GetFolderItems {
        private final String id;

        public GetFolderItems(String id) {
            this.id = id;
        }

        public BoxIteratorItems send() throws BoxException {
            return BoxLocalStore.getFolderItems(id);
        }
    }

    public static class CreateFolder {
        private final String parentId;
        private final String name;

        public CreateFolder(String parentId, String name) {
            this.parentId = parentId;
            this.name = name;
        }

        public BoxFolder send() throws BoxException {
            return BoxLocalStore.createFolder(parentId, name);
        }
    }

    public static class UpdateFolder {
        private final String id;
        private String name;
        private String parentId;

        public UpdateFolder(String id) {
            this.id = id;
        }

        public UpdateFolder setName(String name) {
            this.name = name;
            return this;
        }

        public UpdateFolder setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        public BoxFolder send() throws BoxException {
            return (BoxFolder) BoxLocalStore.update(id, name, parentId, true);
        }
    }

    public static class CopyFolder {
        private final String id;
        private final String parentId;

        public CopyFolder(String id, String parentId) {
            this.id = id;
            this.parentId = parentId;
        }

        public BoxFolder send() throws BoxException {
            return (BoxFolder) BoxLocalStore.copy(id, parentId, true);
        }
    }

    /** Deletes the folder with everything in it. */
    public static class DeleteFolder {
        private final String id;

        public DeleteFolder(String id) {
            this.id = id;
        }

        public void send() throws BoxException {
            BoxLocalStore.delete(id, true);
        }
    }
}
