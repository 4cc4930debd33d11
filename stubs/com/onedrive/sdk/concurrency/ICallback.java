// Stand-in for com.onedrive.sdk.concurrency.ICallback (OneDrive Android SDK, not served).
package com.onedrive.sdk.concurrency;

import com.onedrive.sdk.core.ClientException;

public interface ICallback<Result> {

    void success(Result result);

    void failure(ClientException ex);
}
