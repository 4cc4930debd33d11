// Stand-in for com.onedrive.sdk.extensions.UploadSession (OneDrive Android SDK, not served). Its upload
// URL is the file: URI of the item the upload will write in the local store.
package com.onedrive.sdk.extensions;

import com.onedrive.sdk.concurrency.ChunkedUploadProvider;

import java.io.InputStream;

public class UploadSession {

    public String uploadUrl;

    /** An uploader that sends streamSize bytes of inputStream to this session in chunks. */
    public <UploadType> ChunkedUploadProvider<UploadType> createUploadProvider(IOneDriveClient client,
            InputStream inputStream, int streamSize, Class<UploadType> uploadTypeClass) {
        return new ChunkedUploadProvider<>(this, client, inputStream, streamSize, uploadTypeClass);
    }
}
