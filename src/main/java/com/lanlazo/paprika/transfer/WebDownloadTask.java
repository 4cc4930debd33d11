/*
 * Downloads a single file from a web URL into the target location. runTransfer waits for the
 * network, then moves the session to "complete" if all files are done, otherwise to "transfer". It
 * builds one receive item named after the last segment of the URL path and sends it over the
 * session's transport. Redirects reported by the transport restart the pass with the new URL on a
 * fresh transport. performTransfer returns false and doTransfer does nothing; the work happens in
 * runTransfer.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import com.lanlazo.paprika.transfer.storage.FileUtils;
import com.lanlazo.paprika.transfer.device.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.http.AbstractTransfer;
import com.lanlazo.paprika.transfer.http.BaseTransfer;
import com.lanlazo.paprika.transfer.http.ThreadedTransfer;
import com.lanlazo.paprika.transfer.job.TransferSession;

public class WebDownloadTask extends ReceiveTask {
    private String downloadUrl;

    /**
     * Passes the literal key "Download" to the parent and starts with skipExisting off.
     */
    public WebDownloadTask(Context context, String downloadUrl, Uri targetUri) {
        super(context, "Download", targetUri);
        getClass().getName();
        this.downloadUrl = downloadUrl;
        this.skipExisting = false;
    }

    public WebDownloadTask(Context context, String downloadUrl) {
        this(context, downloadUrl, null);
    }

    @Override
    public void onTransferEvent(BaseTask.UrlProvider transferable)
	{
        super.onTransferEvent(transferable);
        this.skipExisting = false;
	}

    @Override
    protected final void runTransfer(TransferSession session) throws BaseTask.AbortException {
        this.waitForNetwork();
        if (allFilesDone())
            ((WebTransferState) session).request("complete");
        else
            ((WebTransferState) session).request("transfer");
        // Any other state, such as "complete", ends the run without downloading.
        if (!session.getState().equals("transfer"))
		{
			return;
		} else {
			URL serverAddress;
			try
			{
				serverAddress = new URL(this.downloadUrl);
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				// A malformed URL aborts with code 514, carrying the parser's message.
				throw new BaseTask.AbortException(514, ex.getMessage());
			}
			if (this.files == null) {
				this.files = new ReceiveItem[1];
			}
            // Up to five passes, as retry counts down from 4 to 0. Each pass either finishes and
            // breaks, or follows a redirect. After five redirects the loop ends.
            int retry = 4;
            while (retry >= 0) {
                try {
                    AbstractTransfer tr = session.getTransport();
                    tr.setProgressListener(new ProgressListener2(session));
                    // On a redirect pass the existing first item is reinitialized with the new URI
                    // and name, so the same object is kept. Otherwise a new item is created with
                    // size -1.
                    TransferTask.TransferFile receiveItem = null;
                    if (files != null) receiveItem = files[0];
                    files = new ReceiveItem[1];
                    String path = serverAddress.getPath();
                    String fileName = new File(path).getName();
                    if (this.sanitizeNames) fileName = sanitizeFileName(fileName);
                    fileName = findAvailableName(fileName, 0L);
                    Uri uri = FileUtils.buildChildUri(targetUri, fileName);
                    if (receiveItem != null) {
                        files[0] = receiveItem;
                        files[0].initialize(this.context, uri, fileName, 0, -1L, 0L);
                    } else {
                        files[0] = new ReceiveItem(context, uri, fileName, 0, -1L, 0L, false);
                    }
                    urlIndexMap.put(serverAddress, 0);
                    try {
                        transferFile(tr, serverAddress, files[0], 0L);
                        tr.transfer(1);
                        break;
                    } catch (BaseTransfer.ResponseException response) {
                        // A redirect supplies the next URL to try.
                        if (response.url != null) {
                            ((WebTransferState) session).request("transfer");
                            serverAddress = response.url;
                        } else {
                            throw response;
                        }
                    }
                } catch (IOException ex) {
                    // IOException aborts with code 522. Any other exception aborts with code 0.
                    throw new BaseTask.AbortException(522, ex.getMessage());
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    throw new BaseTask.AbortException(0, ex2.getMessage());
                }
                retry--;
            }
		}
	}

	final class WebTransferState extends TransferSession
	{
        public WebTransferState() {
            super(WebDownloadTask.this.context, WebDownloadTask.this.key);
            // Starts in "transfer", so the first runTransfer check can pass without a prior
            // request.
            state = "transfer";
        }

		@Override
		public final void request(String requestState)
            {
                // Only a "transfer" request creates a new transport; other states keep the current
                // one.
                state = requestState;

                if ("transfer".equals(state))
                    transport = new ThreadedTransfer(WebDownloadTask.this.context);
            }
	}

    private final class ProgressListener2 extends TransferTask.FileProgressListener
    {
        /**
         * Ensures the two status updates fire only on the first progress callback. Every callback
         * is still forwarded to the parent listener.
         */
        boolean notified = false;
        protected ProgressListener2(TransferSession session)
        {
            super(session);
        }

        @Override
        public final void onProgress(java.net.URL url, android.net.Uri uri, long processedBytes, long totalBytes, int fileIndex)
        {
            if (!notified) {
                updateStatusWithExtra(10, 2574, files);
                updateStatusWithExtra(100, 0x6404, files[0]);
                notified = true;
            }
            super.onProgress(url, uri, processedBytes, totalBytes, fileIndex);
        }
    }

	@Override
	protected final boolean performTransfer(TransferSession job, String apiKey, NetworkDeviceInfo deviceInfo)
	{
		return false;
	}

	@Override
	protected final void doTransfer()
            {
            }

	@Override
	protected final TransferSession createJob(String apiKey)
	{
		return new WebTransferState();
	}

    @Override
    protected String getCategory() {
        return "download_web";
    }
}
