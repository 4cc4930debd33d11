// Stand-in for com.box.androidsdk.content.BoxApiFolder (Box Android SDK, not served): hands out the
// folder requests; they run against the local Box store (see models.BoxLocalStore).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFolder;

public class BoxApiFolder {

    /**
     * session: the account the requests act for; the local store holds one account, so the
     * requests need nothing from it.
     */
    public BoxApiFolder(BoxSession session) {
    }

    public BoxRequestsFolder.GetFolderInfo getInfoRequest(String id) {
        return new BoxRequestsFolder.GetFolderInfo(id);
    }

    public BoxRequestsFolder.GetFolderItems getItemsRequest(String id) {
        return new BoxRequestsFolder.GetFolderItems(id);
    }

    public BoxRequestsFolder.CreateFolder getCreateRequest(String parentId, String name) {
        return new BoxRequestsFolder.CreateFolder(parentId, name);
    }

    public BoxRequestsFolder.UpdateFolder getUpdateRequest(String id) {
        return new BoxRequestsFolder.UpdateFolder(id);
    }

    public BoxRequestsFolder.CopyFolder getCopyRequest(String id, String parentId) {
        return new BoxRequestsFolder.CopyFolder(id, parentId);
    }

    public BoxRequestsFolder.UpdateFolder getMoveRequest(String id, String parentId) {
        return new BoxRequestsFolder.UpdateFolder(id).setParentId(parentId);
    }

    public BoxRequestsFolder.DeleteFolder getDeleteRequest(String id) {
        return new BoxRequestsFolder.DeleteFolder(id);
    }
}
