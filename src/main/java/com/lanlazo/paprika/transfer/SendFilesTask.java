/*
 * Sends local files to a receiver through a server-issued key. The constructors turn local files,
 * or file descriptions supplied by the caller, into an ordered list of FileEntry records.
 * doTransfer makes duplicate names unique, posts a JSON create or update request, and stores the
 * key, link, server address, expiry and creation times from the reply. performTransfer polls the
 * TransferSession until a receiver appears and maps each remote file's progress onto the files
 * array, position by position. Send options delivered through onTransferEvent change fields that
 * go into that request, so they only take effect if they arrive before doTransfer builds it.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lanlazo.paprika.transfer.device.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.http.BaseTransfer;
import com.lanlazo.paprika.transfer.job.TransferSession;
import com.lanlazo.paprika.transfer.storage.FileUtils;
import com.lanlazo.paprika.transfer.storage.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFilesTask extends TransferTask {
    /**
     * Order matters: entry i is paired with session remote file i in performTransfer and with file
     * spec i in buildFileSpecs.
     */
    protected List<FileEntry> fileInfos;
    private String region;
    private String launcherPackageName;
    private String launcherLinkUrl;
    private byte[] thumbnailData;
    private boolean watch;
    /**
     * Timeout in seconds; it is sent only in UPLOAD mode and only when positive, and SendOptions
     * can overwrite it.
     */
    private int timeout = 86400; // 24 hours
    /**
     * Sent only when greater than zero.
     */
    private int secure;
    private String link;
    /**
     * The server's created_time; with the expires_time held in totalBytes it gives the key
     * lifetime, e.g. 1600 - 1000 = 600.
     */
    private long createdTime;
    /**
     * Filled from the error reply's "limit" value when the server rejects the request with 533 or
     * 534.
     */
    private long sizeLimit;
    private boolean useStorage;

    public interface SendOptions extends TransferOptions {
        int getTimeout();
        int getSecure();
        String getRegion();
        String getLauncherPackageName();
        String getLauncherLinkUrl();
        boolean isWatch();
    }

    public interface FileInfo {
        Uri getUri();
        String getName();
        long getSize();
        long getTime();
    }

    /**
     * The name field is read directly by this task and may be replaced through setName when
     * doTransfer makes duplicate names unique.
     */
    protected final class FileEntry implements FileInfo {
        private Uri uri;
        String name;
        private long size;
        private long time;

        public FileEntry(Context context, File file, String name) {
            Uri uri = Uri.fromFile(file);
            // The modification time is stored as lastModified / 1000 using integer division, so
            // 1999 becomes 1.
            initialize(uri, name, FileUtils.getLength(context, uri), FileUtils.lastModified(context, uri) / 1000L);
        }
        public FileEntry(Uri uri, String name, long size, long time) {
            initialize(uri, name, size, time);
        }
        public FileEntry(FileInfo info) {
            this(info.getUri(), info.getName(), info.getSize(), info.getTime());
        }
        private synchronized void initialize(Uri uri, String name, long size, long time) {
            this.uri = uri;
            // A null name falls back to the URI's last path segment, which is how top-level files
            // coming from collectFiles get their bare file name.
            this.name = name == null ? uri.getLastPathSegment() : name;
            this.size = size;
            this.time = time;
        }
        public final Uri getUri() {
            return uri;
        }
        public final synchronized void setName(String name) {
            this.name = name;
        }
        public final String getName() {
            return name;
        }
        public final long getSize() {
            return size;
        }
        public final long getTime() {
            return time;
        }
    }

    public SendFilesTask(Context context, File[] files) {
        this(context, files, RouteMode.DIRECT);
    }

    public SendFilesTask(Context context, File[] files, RouteMode routeMode) {
        this(context, files, routeMode, (byte[]) null);
    }

    public SendFilesTask(Context context, File[] files, RouteMode routeMode, Uri thumbnailUri) {
        this(context, files, routeMode, HttpUtils.readUriBytes(context, thumbnailUri), null);
    }

    public SendFilesTask(Context context, File[] files, RouteMode routeMode, Uri thumbnailUri, String customKey) {
        this(context, files, routeMode, HttpUtils.readUriBytes(context, thumbnailUri), customKey);
    }

    public SendFilesTask(Context context, File[] files, RouteMode routeMode, byte[] thumbnailData) {
        this(context, files, routeMode, thumbnailData, null);
    }

    /**
     * Each File is expanded recursively, so a directory becomes many entries whose names carry the
     * directory path.
     */
    public SendFilesTask(Context context, File[] files, RouteMode routeMode, byte[] thumbnailData, String customKey) {
        super(context);
        this.routeMode = routeMode;

        List<FileEntry> fileEntries = new ArrayList<>();
        for (File file: files) {
            fileEntries.addAll(collectFiles(context, file, null));
        }
        this.fileInfos = fileEntries;
        this.thumbnailData = thumbnailData;
        this.key = customKey;
    }

    public SendFilesTask(Context context, List<? extends FileInfo> files) {
        this(context, files, RouteMode.DIRECT);
    }

    public SendFilesTask(Context context, List<? extends FileInfo> files, RouteMode routeMode) {
        this(context, files, routeMode, (byte[])null);
    }

    public SendFilesTask(Context context, List<? extends FileInfo> files, RouteMode routeMode, Uri thumbnailUri) {
        this(context, files, routeMode, HttpUtils.readUriBytes(context, thumbnailUri), null);
    }

    public SendFilesTask(Context context, List<? extends FileInfo> files, RouteMode routeMode, Uri thumbnailUri, String customKey) {
        this(context, files, routeMode, HttpUtils.readUriBytes(context, thumbnailUri), customKey);
    }

    public SendFilesTask(Context context, List<? extends FileInfo> files, RouteMode routeMode, byte[] thumbnailData) {
        this(context, files, routeMode, thumbnailData, null);
    }

    /**
     * A null or empty name throws before any field is set; otherwise the caller's order is kept
     * one to one.
     */
    public SendFilesTask(Context context, List<? extends FileInfo> files, RouteMode routeMode, byte[] thumbnailData, String customKey) {
        super(context);
        this.routeMode = routeMode;

        List<FileEntry> fileEntries = new ArrayList<>(files.size());
        for (FileInfo info: files) {
            if (TextUtils.isEmpty(info.getName())) {
                throw new IllegalArgumentException("FileName cannot be empty");
            } else {
                fileEntries.add(new FileEntry(info));
            }
        }
        this.fileInfos = fileEntries;
        this.thumbnailData = thumbnailData;
        this.key = customKey;
    }

    @Override
    public String getStatusName(int status) {
        // Codes 532 to 534 are specific to sending; any other code is named by the base class.
        switch (status) {
        case 534:
            return "ERROR_OUT_OF_STORAGE";
        case 533:
            return "ERROR_MAX_SIZE_EXCEEDED";
        case 532:
            return "ERROR_NO_REQUEST";
        }
        return super.getStatusName(status);
    }

    /**
     * Recursion builds relative names: a directory "photos" holding "a.jpg" and "sub/b.jpg" yields
     * "photos/a.jpg" and "photos/sub/b.jpg". A plain file passed at the top level gets a null
     * name.
     */
    protected final List<FileEntry> collectFiles(Context context, File file, String name) {
        List<FileEntry> buffer = new ArrayList<>();
        if (file.isDirectory()) {
            File[] list = file.listFiles();
            // listFiles returns null for an unreadable directory, which is then skipped.
            if (list == null) {
                return buffer;
            }
            if (list.length == 0) {
                // an empty directory gets a placeholder file so it is still sent
                try {
                    new File(file, ".empty").createNewFile();
                    file.listFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The directory is listed again here so that a placeholder created just above is
            // included.
            for (File child : file.listFiles()) {
                String tmpName = (name != null ?
                        name : file.getName()) + '/' + child.getName();
                buffer.addAll(collectFiles(context, child, tmpName));
            }
        } else {
            // The FileEntry constructor reads the length and modification time through FileUtils.
            buffer.add(new FileEntry(context, file, name));
        }
        return buffer;
    }

    @Override
    public void onTransferEvent(UrlProvider provider) {
        super.onTransferEvent(provider);
        // Providers that are not SendOptions leave the defaults and earlier values unchanged.
        if (provider instanceof SendOptions) {
            SendOptions sendOptions = (SendOptions)provider;
            timeout = sendOptions.getTimeout();
            secure = sendOptions.getSecure();
            region = sendOptions.getRegion();
            launcherPackageName = sendOptions.getLauncherPackageName();
            launcherLinkUrl = sendOptions.getLauncherLinkUrl();
            watch = sendOptions.isWatch();
        }
    }

    @Override
    protected final void transferFile(BaseTransfer transfer, URL url, TransferFile file, long size) throws BaseTransfer.ResponseException {
        // Passing the file's offset lets the transfer resume after bytes already sent rather than
        // starting from zero.
        transfer.startTransfer(file.getUri(), size, file.getSize(), file.offset, url);
    }

    @Override
    protected final void onFileDone(TransferFile file) {

    }

    @Override
    protected final boolean performTransfer(TransferSession session, String deviceId, NetworkDeviceInfo localDevice) throws IOException, JSONException {
        boolean realTransfer = false;
        long serverConnectedTime = System.currentTimeMillis();
        long clientConnectedTime;
        int maxRetry = 10;
        // sendRequest is repeated at most ten times, and only while the session keeps reporting
        // "no_request" and the task is not cancelled.
        for (int i = 0; i < maxRetry && !cancelled.get(); ++i) {
            session.sendRequest(deviceId, null, localDevice);

            String sessionState = session.getState();
            if (!"no_request".equals(sessionState))  {
                break;
            }
            // With expires_time 1600 and created_time 1000, retries end once more than 600000 ms
            // have passed since the first attempt.
            clientConnectedTime = System.currentTimeMillis();
            // stop retrying once the key's lifetime has passed
            if (clientConnectedTime - serverConnectedTime > (totalBytes - createdTime) * 1000L) {
                break;
            }
        }

        // Captured before files is resized so the result below can tell a first population from a
        // refresh.
        int prevFileCount = files == null ? 0 : files.length;
        int fileCount = session.getFileCount();

        if (fileCount > 0) {
            // A mismatch is only logged; the loop below still indexes fileInfos by the session's
            // count.
            if (fileCount != fileInfos.size()) {
                Log.e(getClass().getName(), String.format("Wrong file count %s != %s", fileCount, fileInfos.size()));
            }
            // Arrays.copyOf keeps existing TransferFile objects, padding with nulls when growing
            // or dropping the tail when shrinking.
            if (files != null) {
                if (files.length != fileCount) {
                    files = Arrays.copyOf(files, fileCount);
                }
            } else {
                files = new TransferFile[fileCount];
            }

            for (int i = 0; i < fileCount; ++i) {
                TransferSession.RemoteFileInfo session_info = session.getRemoteFile(i);
                SendFilesTask.FileEntry localFile = fileInfos.get(i);
                // Each file takes its URI and name from the local entry, but its sent bytes, size
                // and time come from the session.
                if (files[i] == null) {
                    files[i] = new TransferFile(context,
                            localFile.getUri(),
                            localFile.name,
                            session_info.sentBytes,
                            session_info.size,
                            session_info.time);
                } else {
                    files[i].initialize(context,
                            localFile.getUri(),
                            localFile.name,
                            session_info.sentBytes,
                            session_info.size,
                            session_info.time
                    );
                }
            }
        }

        // start only if there was real transfer
        realTransfer = prevFileCount == 0 && fileCount > 0;

        return realTransfer;
    }

    @Override
    protected final void handleError(int status, int detailStatus) {
        // 258: a lost connection before any bytes of the first file were sent is not reported
        if (detailStatus == 258 && (files == null || files.length > 0 && files[0].getBytesDone() == 0)) {
        } else {
            // Reached for every status other than 258, and for 258 when files is an empty array or
            // the first file already has progress.
            super.handleError(status, detailStatus);
        }
    }

    @Override
    protected TransferSession createJob(final String deviceId) {
        // The specs use the names in fileInfos at the moment of the call, so renames from
        // doTransfer appear only if it has already run.
        return new TransferSession(context, deviceId, buildFileSpecs());
    }

    @Override
    public Object getExtra(int code) {
        switch (code) {
        case 4096: // link
            return link;

        case 4097: // created time
            return createdTime;

        case 4098: // time until expiry
            // totalBytes - createdTime is the key lifetime from the server reply; it is 0 before
            // any expiry is received.
            return totalBytes != 0 ? totalBytes - createdTime : 0L;

        case 4099: // size limit
            return sizeLimit;

        case 4100: // use storage
            return useStorage;
        }
        return super.getExtra(code);
    }

    @Override
    final void reportResult(final String state) {
        // A transfer that ends with no receiver request is marked with status 2 and detail 532
        // before the base class reports it.
        if ("no_request".equals(state)) {
            updateStatus(2, 532);
        }
        super.reportResult(state);
    }

    @Override
    protected String getCategory() {
        // Both UPLOAD and HYBRID count as "upload".
        return routeMode == RouteMode.DIRECT ? "send" : "upload";
    }

    @Override
    protected void doTransfer() throws AbortException, IOException, JSONException {
        // rename files that have same name

        if (files == null) {
            // Renaming runs only while files is null, so later runs keep names the session already
            // knows. Three entries named "a.txt" become "a.txt", "a-1.txt" and "a-2.txt".
            for (int index = 0; index < fileInfos.size(); ++index) {
                FileEntry fileInfo = fileInfos.get(index);
                String name = fileInfo.name;

                String namePart;
                String extentionPart;
                // A leading dot does not count as an extension: ".empty" keeps the whole name as
                // its base, so its duplicate becomes ".empty-1".
                int lastIndexOfDot = name.lastIndexOf('.');
                if (lastIndexOfDot > 0) {
                    namePart = name.substring(0, lastIndexOfDot);
                    extentionPart = name.substring(lastIndexOfDot);
                } else {
                    namePart = name;
                    extentionPart = "";
                }

                int maxLoop = 100;
                // If all 100 candidate names collide, the entry keeps its original name.
                for (int i = 0; i < maxLoop; ++i) {
                    String checkName = i == 0 ? name : String.format("%s-%d%s", namePart, i, extentionPart);
                    boolean sameNameAlreadyExists = false;
                    // Each candidate is checked only against earlier entries, including ones
                    // already renamed.
                    for (int checkIndex = 0; checkIndex < index; ++checkIndex) {
                        if (checkName.equals(fileInfos.get(checkIndex).name)) {
                            sameNameAlreadyExists = true;
                            break;
                        }
                    }
                    if (sameNameAlreadyExists) {
                        continue;
                    }
                    if (i > 0) {
                        fileInfo.setName(checkName);
                    }

                    break;
                }
            }
        }

        try {
            JSONObject requests = new JSONObject();

            // A caller-supplied key turns this into an update of that key instead of a new one.
            if (key != null) {
                requests.put("key", key);
            }
            // With org.json, putting a null value removes the field, so a null region is left out
            // of the request.
            requests.put("region", region);
            if (launcherPackageName != null) {
                requests.put("launcher_package_name", launcherPackageName);
            }
            if (launcherLinkUrl != null) {
                requests.put("launcher_link_url", launcherLinkUrl);
            }
            requests.put("watch", watch);

            String mode = null;
            switch (routeMode) {
                case DIRECT: {
                    mode = "direct";
                    break;
                }
                case UPLOAD: {
                    mode = "upload";
                    break;
                }
                case HYBRID: {
                    mode = "hybrid";
                    break;
                }
            }
            requests.put("mode", mode);
            // HYBRID does not send the timeout even though it also stages data on the server.
            if (timeout > 0 && routeMode == RouteMode.UPLOAD) {
                requests.put("timeout", timeout);
            }
            if (secure > 0) {
                requests.put("secure", secure);
            }

            JSONArray requestedFiles = new JSONArray();
            for (FileEntry iter : fileInfos) {
                JSONObject file = new JSONObject();
                file.put("name", iter.name);
                file.put("size", iter.getSize());
                requestedFiles.put(file);
            }
            requests.put("file", requestedFiles);

            // The key is URL-encoded because it becomes a path segment resolved against apiUrl.
            URL url = key != null
                    ? new URL(apiUrl, "key/update/" + URLEncoder.encode(key, "UTF-8"))
                    : new URL(apiUrl, "key/create");
            JSONObject response = session.requestJson(url, requests);

            // The reply overwrites the key and region; missing fields become null or 0.
            key = response.optString("key", null);
            region = response.optString("region", null);

            link = response.optString("link", null);
            serverAddress = response.optString("server", null);
            // The server's expires_time is kept in totalBytes, which performTransfer and getExtra
            // read as the expiry.
            totalBytes = response.optLong("expires_time", 0);
            createdTime = response.optLong("created_time", 0);
            useStorage = response.optInt("use_storage", 0) != 0;

            // The other reply fields are stored before this check, so they stay set even when the
            // request aborts with 514.
            if (key == null) {
                throw new AbortException(514);
            }

            final String thumbnailUrl = response.optString("thumbnail_url", null);
            // The thumbnail upload runs on its own thread and is not awaited; a failure is only
            // printed.
            if (thumbnailUrl != null && thumbnailData != null) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            HttpUtils.uploadBytes(new URL(thumbnailUrl), thumbnailData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                })).start();
            }
        } catch (IOException e) {
            // The catch reads the session's last HTTP status and JSON body to map the failure onto
            // task statuses.
            int responseCode = session.responseCode;
            JSONObject json = session.response;
            String errorMessage = session.response.optString("error");

            // Only a 400 with one of the two errors below is translated, recording the server's
            // limit; every other failure is rethrown unchanged.
            switch (responseCode) {
            case 400:
                switch (errorMessage) {
                case "excessive_upload_size":
                    sizeLimit = json.optLong("limit", 0);
                    throw new AbortException(533, e.getMessage());

                case "out_of_storage":
                    sizeLimit = json.optLong("limit", 0);
                    throw new AbortException(534, e.getMessage());
                }
            }
            throw e;
        }
    }

    /**
     * Builds one spec per entry, in the same order, from its current name, size and time.
     */
    protected final TransferSession.FileSpec[] buildFileSpecs() {
        TransferSession.FileSpec[] fileSpecs = new TransferSession.FileSpec[fileInfos.size()];
        for (int i = 0; i < fileSpecs.length; ++i) {
            FileEntry fileEntry = fileInfos.get(i);
            fileSpecs[i] = new TransferSession.FileSpec(fileEntry.name, fileEntry.getSize(), fileEntry.getTime());
        }
        return  fileSpecs;
    }

    @Override
    protected final boolean tryHybrid(final TransferSession session1, final TransferSession session2) {
        Future<Boolean> future1 = Executors.newSingleThreadExecutor().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return transferWithRetry(session2);
            }
        });

        Future<Boolean> future2 = Executors.newSingleThreadExecutor().submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return transferWithRetry(session1);
            }
        });

        Boolean result1 = null;
        Boolean result2 = null;
        long result1Time = 0;

        while (!cancelled.get()) {
            if (result1 != null) {
                if (session2.getTransport() == null) {
                    // 3000 ms gives session2 time to get a transport before it is abandoned.
                    if (System.currentTimeMillis() - result1Time > 3000) {
                        session2.stop();
                        try {
                            // Waits up to 5 s for session2's worker to end; a timeout or error
                            // here is ignored.
                            future1.get(5, TimeUnit.SECONDS);
                        } catch (Exception ignored) {
                        }
                        return result1;
                    }
                } else {
                    if (result2 == Boolean.FALSE) {
                        return result1;
                    }
                }
            } else {
                try {
                    // A zero timeout only checks whether session1 has finished; the one-second
                    // wait on session2 below paces the loop.
                    result1 = future2.get(0, TimeUnit.SECONDS);
                    result1Time = System.currentTimeMillis();
                } catch (TimeoutException ignored) {
                    // not done yet, do nothing
                } catch (Exception e) {
                    result1 = false;
                }
            }
            if (result2 == null) {
                try {
                    result2 = future1.get(1, TimeUnit.SECONDS);
                    if (result2 == Boolean.TRUE) {
                        session1.stop();
                        try {
                            // Gives session1's worker up to 5 s to stop before session2's success
                            // is returned.
                            future2.get(5, TimeUnit.SECONDS);
                        } catch (Exception ignored) {
                        }
                        return result2;
                    }
                } catch (TimeoutException ignored) {
                    // not done yet, do nothing
                } catch (Exception e) {
                    result2 = false;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        // Adds nothing to the base run; the transfer flow is driven there.
        super.run();
    }
}
