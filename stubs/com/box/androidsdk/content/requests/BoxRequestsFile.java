// Stand-in for com.box.androidsdk.content.requests.BoxRequestsFile (Box Android SDK, not served):
// the file requests BoxApiFile hands out; send() runs them against the local Box store
// (BoxLocalStore) on the calling thread, and progress is told on that thread as the bytes move.
package com.box.androidsdk.content.requests;

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.listeners.ProgressListener;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxLocalStore;

import java.io.File;
import java.io.OutputStream;

public class BoxRequestsFile {

    public static class GetFileInfo {
        private final String id;

        public GetFileInfo(String id) {
            this.id = id;
        }

        public BoxFile send() throws BoxException {
            return BoxLocalStore.getFileInfo(id);
        }
    }

    /** Writes the file's bytes into the given stream; the stream is left open for its owner. */
    public static class DownloadFile {
        private final OutputStream outputStream;
        private final String id;
        private ProgressListener listener;

        public DownloadFile(OutputStream outputStream, String id) {
            this.outputStream = outputStream;
            this.id = id;
        }

        public DownloadFile setProgressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxDownload send() throws BoxException {
            return BoxLocalStore.download(id, outputStream, listener);
        }
    }

    public static class UploadFile {
        private final File file;
        private final String destinationFolderId;
        private ProgressListener listener;

        public UploadFile(File file, String destinationFolderId) {
            this.file = file;
            this.destinationFolderId = destinationFolderId;
        }

        public UploadFile setProgressListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxFile send() throws BoxException {
            return BoxLocalStore.upload(file, destinationFolderId, listener);
        }
    }

    public static class UpdateFile {
        private final String id;
        private String name;
        private String parentId;

        public UpdateFile(String id) {
            this.id = id;
        }

        public UpdateFile setName(String name) {
            this.name = name;
            return this;
        }

        public UpdateFile setParentId(String parentId) {
            this.parentId = parentId;
            return this;
        }

        public BoxFile send() throws BoxException {
            return (BoxFile) BoxLocalStore.update(id, name, parentId, false);
        }
    }

    public static class CopyFile {
        private final String id;
        private final String parentId;

        public CopyFile(String id, String parentId) {
            this.id = id;
            this.parentId = parentId;
        }

        public BoxFile send() throws BoxException {
            return (BoxFile) BoxLocalStore.copy(id, parentId, false);
        }
    }

    public static class DeleteFile {
        private final String id;

        public DeleteFile(String id) {
            this.id = id;
        }

        public void send() throws BoxException {
            BoxLocalStore.delete(id, false);
        }
    }
}
