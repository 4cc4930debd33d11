// Stand-in for com.onedrive.sdk.extensions.ChunkedUploadSessionDescriptor (OneDrive Android SDK, not
// served): the body of a create-upload-session request.
package com.onedrive.sdk.extensions;

public class ChunkedUploadSessionDescriptor {
}
