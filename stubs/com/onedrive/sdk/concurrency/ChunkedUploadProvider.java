// Stand-in for com.onedrive.sdk.concurrency.ChunkedUploadProvider (OneDrive Android SDK, not
// served). It reads the stream chunk by chunk into the item the session's upload URL names in the
// local store (OneDriveLocalStore), reporting progress after each chunk, on the calling thread.
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;
import com.onedrive.sdk.extensions.IOneDriveClient;
import com.onedrive.sdk.extensions.OneDriveLocalStore;
import com.onedrive.sdk.extensions.UploadSession;
import com.onedrive.sdk.options.Option;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class ChunkedUploadProvider<UploadType> {

    /** Chunk size used when upload() is given none: 5 MiB. */
    private static final int DEFAULT_CHUNK_SIZE = 5 * 1024 * 1024;

    private final UploadSession session;
    private final InputStream inputStream;
    private final int streamSize;
    private final Class<UploadType> uploadTypeClass;

    public ChunkedUploadProvider(UploadSession session, IOneDriveClient client, InputStream inputStream,
            int streamSize, Class<UploadType> uploadTypeClass) {
        this.session = session;
        this.inputStream = inputStream;
        this.streamSize = streamSize;
        this.uploadTypeClass = uploadTypeClass;
    }

    /**
     * Uploads the stream; configs[0], if given, is the chunk size. With the option
     * "@name.conflictBehavior" = "fail" an existing item of that name makes the upload fail;
     * otherwise it is replaced. The uploaded item goes to callback.success.
     */
    public void upload(List<Option> options, IProgressCallback<UploadType> callback, int... configs) {
        int chunkSize = configs.length > 0 && configs[0] > 0 ? configs[0] : DEFAULT_CHUNK_SIZE;
        File target = new File(URI.create(session.uploadUrl));
        boolean failOnConflict = false;
        if (options != null) {
            for (Option option : options) {
                if ("@name.conflictBehavior".equals(option.getName()) && "fail".equals(option.getValue())) {
                    failOnConflict = true;
                }
            }
        }
        if (failOnConflict && target.exists()) {
            callback.failure(new ClientException("nameAlreadyExists: " + target.getName(), null));
            return;
        }

        File part = null;
        try {
            part = File.createTempFile("onedrive-upload", ".part");
            byte[] chunk = new byte[chunkSize];
            long done = 0;
            try (OutputStream out = new FileOutputStream(part)) {
                while (done < streamSize) {
                    int want = (int) Math.min(chunkSize, streamSize - done);
                    int filled = 0;
                    int n;
                    while (filled < want && (n = inputStream.read(chunk, filled, want - filled)) != -1) {
                        filled += n;
                    }
                    if (filled == 0) {
                        break;
                    }
                    out.write(chunk, 0, filled);
                    done += filled;
                    callback.progress(done, streamSize);
                }
            }
            if (done < streamSize) {
                throw new IOException("The stream ended after " + done + " of " + streamSize + " bytes");
            }
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            if (part != null) {
                part.delete();
            }
            callback.failure(new ClientException(e.getMessage(), e));
            return;
        }
        callback.success(uploadTypeClass.cast(OneDriveLocalStore.toItem(target, null)));
    }
}
