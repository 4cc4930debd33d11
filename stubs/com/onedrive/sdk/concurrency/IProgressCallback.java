// Stand-in for com.onedrive.sdk.concurrency.IProgressCallback (OneDrive Android SDK, not served).
package com.onedrive.sdk.concurrency;

public interface IProgressCallback<Result> extends ICallback<Result> {

    /** current bytes done out of max. */
    void progress(long current, long max);
}
