// Stand-in for com.box.androidsdk.content.BoxApiFile (Box Android SDK, not served): hands out the
// file requests; they run against the local Box store (see models.BoxLocalStore).
package com.box.androidsdk.content;

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;
import java.io.OutputStream;

public class BoxApiFile {

    /**
     * session: the account the requests act for; the local store holds one account, so the
     * requests need nothing from it.
     */
    public BoxApiFile(BoxSession session) {
    }

    public BoxRequestsFile.GetFileInfo getInfoRequest(String id) {
        return new BoxRequestsFile.GetFileInfo(id);
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(OutputStream outputStream, String fileId) {
        return new BoxRequestsFile.DownloadFile(outputStream, fileId);
    }

    public BoxRequestsFile.UploadFile getUploadRequest(File file, String destinationFolderId) {
        return new BoxRequestsFile.UploadFile(file, destinationFolderId);
    }

    public BoxRequestsFile.UpdateFile getUpdateRequest(String id) {
        return new BoxRequestsFile.UpdateFile(id);
    }

    public BoxRequestsFile.CopyFile getCopyRequest(String id, String parentId) {
        return new BoxRequestsFile.CopyFile(id, parentId);
    }

    public BoxRequestsFile.UpdateFile getMoveRequest(String id, String parentId) {
        return new BoxRequestsFile.UpdateFile(id).setParentId(parentId);
    }

    public BoxRequestsFile.DeleteFile getDeleteRequest(String id) {
        return new BoxRequestsFile.DeleteFile(id);
    }
}
