/*
 * Runs a file transfer task: it waits for a usable network, builds two TransferSession jobs that
 * share the task key, then either lets the subclass attempt a hybrid route or runs the secondary
 * job through transferWithRetry. Each round of runTransfer negotiates a mode with performTransfer,
 * queues every unfinished file on the job's transport through the abstract transferFile, and runs
 * the transport. FileProgressListener maps each progress callback back to its TransferFile through
 * urlIndexMap, which transferFiles fills before the transport starts. Per-file byte counts drive
 * the retry policy, the completion checks and the analytics built in handleError. The final
 * session state becomes the result status through reportResult.
 */
package com.lanlazo.paprika.transfer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

import com.lanlazo.paprika.transfer.device.NetworkDeviceInfo;
import com.lanlazo.paprika.transfer.http.BaseTransfer;
import com.lanlazo.paprika.transfer.http.AbstractTransfer;
import com.lanlazo.paprika.transfer.job.TransferSession;

public abstract class TransferTask extends AuthTask {
    /**
     * Options delivered through onTransferEvent; the object is kept so waitForNetwork can re-read
     * the Wi-Fi-only setting on every check.
     */
    public interface TransferOptions extends PushRegistration {
        boolean isResumable();
        boolean isWifiOnly();
    }

    private boolean resumable;
    private boolean wifiOnly;
    private TransferOptions options;

    public enum RouteMode {
        DIRECT,
        UPLOAD,
        HYBRID,
    }

    /**
     * Per-file transfer state; bytesDone only grows, and a size of -1 means the total is not yet
     * known.
     */
    public class TransferFile {
        private Uri uri;
        private String fileName;
        private long bytesDone;
        long size;
        long offset;
        boolean started;
        boolean done;

        TransferFile(Context context, Uri uri, String fileName, long bytesDone, long size, long offset) {
            initialize(context, uri, fileName, bytesDone, size, offset);
        }

        synchronized void initialize(Context context, Uri uri, String fileName, long bytesDone, long size, long offset) {
            this.uri = uri;
            this.fileName = fileName;
            // Taking the maximum keeps progress from going backwards when an existing file is
            // initialized again with older counts.
            this.bytesDone = Math.max(this.bytesDone, bytesDone);
            this.size = size;
            this.offset = offset;
        }

        public boolean isCanceled() { return false; }
        Uri getTempUri() { throw new IllegalStateException("Temp file path is not resolved."); }
        public Uri getUri() { return uri; }
        public String getFileName() { return fileName; }
        /**
         * A negative count is reported as 0, so totals summed over files never shrink because of
         * it.
         */
        public synchronized long getBytesDone() { return bytesDone >= 0 ? bytesDone : 0; }
        public long getSize() { return size; }
        public boolean isFinished() { return done && isComplete(); }

        /**
         * With a known size the file is complete once bytesDone reaches it; with size -1 any
         * positive byte count counts as complete.
         */
        final synchronized boolean isComplete() {
            return (size != -1 && bytesDone >= size) ||
                    (size == -1 && bytesDone > 0) ||
                    isCanceled();
        }

        final synchronized void addProgress(long sent) {
            if (!isCanceled()) {
                bytesDone = Math.max(bytesDone, sent);
            }
        }
    }

    public TransferTask(Context context) {
        super(context);
    }

    /**
     * Picks the largest power of 1024 that fits and rounds to the nearest whole unit, e.g. 1536
     * gives log ratio 1.06, so group 1, 1536/1024 + 0.5 = 2.0, result "2 kB"; 0 and negative
     * values give "0".
     */
    private static String formatSize(long byteCount) {
        if(byteCount <= 0) return "0";
        String[] units = {"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(byteCount)/Math.log10(1024));
        double v = byteCount/Math.pow(1024, digitGroups) + 0.5;
        return String.valueOf((int)v) + " " + units[digitGroups];
    }

    /**
     * Rounds to one significant decimal digit, e.g. 1678 gives n = 3, 1.678 + 0.5 = 2.178, so 2 *
     * 1000 = "2000", while 1234 gives "1000".
     */
    private static String roundSize(long byteCount) {
        if(byteCount <= 0) return "0";
        int n = (int) Math.log10(byteCount);
        double v = byteCount/Math.pow(10, n)+ 0.5;
        return String.valueOf(((int)v) * ((int)Math.pow(10, n)));
    }

    @Override
    public String getStatusName(int status) {
        switch (status) {
            case 2570:
                return "PREPARING_REQUEST_KEY";
            case 2571:
                return "PREPARING_UPDATED_KEY";
            case 2572:
                return "PREPARING_REQUEST_MODE";
            case 2573:
                return "PREPARING_UPDATED_MODE";
            case 2574:
                return "PREPARING_UPDATED_FILE_LIST";
            case 2575:
                return "PREPARING_WAIT_NETWORK";
            case 100:
                return "TRANSFERRING";
            case 25601:
                return "TRANSFERRING_ACTIVE";
            case 25602:
                return "TRANSFERRING_PASSIVE";
            case 25603:
                return "TRANSFERRING_SERVER";
            case 25604:
                return "TRANSFERRING_START_NEW_FILE";
            case 25605:
                return "TRANSFERRING_END_FILE";
            case 25606:
                return "TRANSFERRING_RESUME";
            case 25607:
                return "TRANSFERRING_PAUSE";
            case 522:
                return "ERROR_FILE_NETWORK";
            case 523:
                return "ERROR_FILE_WRONG_PROTOCOL";
            case 524:
                return "ERROR_FILE_BY_PEER";
            default:
                return super.getStatusName(status);
        }
    }

    /**
     * Total bytes done over all files; transferWithRetry compares successive totals to tell
     * whether a failed round still made progress.
     */
    private long sumBytesDone() {
        long done = 0;
        if (files != null) {
            for (TransferFile file : files) {
                done += file.getBytesDone();
            }
        }
        return done;
    }

    // Notifications
    @Override
    protected void updateStatusWithExtra(int progressMax, int progress, Object extra) {
        super.updateStatusWithExtra(progressMax, progress, extra);
    }

    /**
     * Options arrive only through this event, so resumable, wifiOnly and options keep their
     * defaults until an event implementing TransferOptions is seen.
     */
    @Override
    public void onTransferEvent(BaseTask.UrlProvider event) {
        super.onTransferEvent(event);
        if (event instanceof TransferOptions) {
            TransferOptions options = (TransferOptions)event;
            resumable = options.isResumable();
            wifiOnly = options.isWifiOnly();
            this.options = options;
        }
    }

    protected abstract void transferFile(BaseTransfer transfer, URL u, TransferFile file, long sentBytes) throws IOException;

    /**
     * Turns transport progress callbacks into per-file progress, job sentBytes entries, file-done
     * callbacks and throttled status updates.
     */
    protected class FileProgressListener implements com.lanlazo.paprika.transfer.http.BaseTransfer.ProgressListener2 {
        private long lastNotifyTime = 0;
        private TransferSession job;

        protected FileProgressListener(TransferSession job) {
            this.job = job;
        }

        @Override
        public void onProgress(URL u, Uri file, long current, long total, int state) {
            Integer index;
            // The map is filled by transferFiles, so callbacks for URLs it never queued are
            // ignored.
            synchronized (urlIndexMap) { index = urlIndexMap.get(u); }
            if(index == null) return;
                TransferFile file_ = files[index];
                if (file_ == null) return;

            // Adopts the transport's total only while the size is still unknown, so a size that is
            // already set is never overwritten.
            if (file_.getSize() < 0 && total >= 0) {
                file_.size = total;
            }

            file_.addProgress(current);

            if (job.sentBytes != null && index < job.sentBytes.length) {
                job.sentBytes[index] = current;
            }

            // Once a file is marked done, later callbacks for it produce neither another
            // onFileDone nor further status updates.
            if(file_.done) return;

            // onFileDone fires only once per file, and only when the END event arrives with the
            // byte count complete.
            if(state == BaseTransfer.ProgressState.END && file_.isComplete()) {
                file_.done = true;
                onFileDone(file_);
            }

            // START maps to TRANSFERRING_RESUME for a file already started and to
            // TRANSFERRING_START_NEW_FILE otherwise; END maps to TRANSFERRING_END_FILE if done and
            // to TRANSFERRING_PAUSE if not; plain progress maps to the active, passive or server
            // code by job mode.
            int status = (state == BaseTransfer.ProgressState.START) ? (file_.started ? 25606 : 25604) :
                (state == BaseTransfer.ProgressState.END) ? (file_.done ? 25605 : 25607) :
                    job.mode == TransferSession.TransferMode.ACTIVE ? 25601 :
                            job.mode == TransferSession.TransferMode.PASSIVE ? 25602 : 25603;

            if(state == BaseTransfer.ProgressState.START)
                file_.started = true;

            long time = System.currentTimeMillis();

            // Progress updates are throttled; start and end events always go through
            if(file_.getSize() != -1
                && (state != BaseTransfer.ProgressState.PROGRESS || !hasPendingMessages() && time - lastNotifyTime >= 100)
                && !file_.isCanceled()) {
                updateStatusWithExtra(100, status, file_);
                lastNotifyTime = time;
            }
        }
    }

    protected abstract void onFileDone(TransferFile file);
    protected abstract boolean tryHybrid(TransferSession secondary, TransferSession primary);
    protected abstract boolean performTransfer(TransferSession job, String mode, NetworkDeviceInfo networkDeviceInfo) throws AbortException, IOException, JSONException;

    @Override
    public String getErrorName(int error) {
        switch (error) {
            case 522: return "SERVER_FILE_ERROR";
            case 523: return "PROTOCOL_ERROR";
            case 524: return "USER_CANCELED";
            default:
                return super.getErrorName(error);
        }
    }

    /**
     * statusType 2 records the error name; statusType 1 records the final result together with
     * file count, total size, extension counts, speed, transfer mode and network type.
     */
    @Override
    protected void handleError(int statusType, int status) {
        String category = getCategory();
        Map<String, String> parameters = new HashMap<>();

        if(statusType == 2) {
            trackEvent(category, "task_error", getStatusName(status).toLowerCase());
            parameters.put("error", getStatusName(status).toLowerCase());
            trackFlurryEvent(category, parameters);
        }
        else if(statusType == 1) {
            String action = "transfer_success";

            switch(status) {
                case 257:
                    parameters.put("result", "success");
                    action = "transfer_success";
                    break;
                case 259:
                    parameters.put("result", "fail");
                    action = "transfer_fail";
                    break;
                case 258:
                    parameters.put("result", "cancel");
                    action = "transfer_cancel";
                    break;
            }

            // Statistics come from the primary job when it has a transport, otherwise from the
            // secondary one; without either, no speed or mode is recorded and trackFlurryEvent is
            // not called.
            TransferSession job = primaryJob != null && primaryJob.getTransport() != null ? primaryJob : secondaryJob != null && secondaryJob.getTransport() != null ? secondaryJob : null;

            if(files != null) {
                trackEventWithValue(category, action, "transfer_file_number", files.length);
                parameters.put("number", Integer.toString(files.length));
                Map<String, Integer> exts = new HashMap<>();
                long size = 0;
                for(TransferFile file : files) {
                    size += file.getSize();
                    String ext = "";
                    int extPos = file.getFileName().lastIndexOf('.');
                    // Requiring extPos > 0 means a name that only starts with a dot, such as
                    // ".profile", is counted under the empty extension.
                    if(extPos > 0) {
                        ext = file.getFileName().substring(extPos+1).toLowerCase(Locale.getDefault());
                    }
                    exts.put(ext, 1 + (exts.containsKey(ext) ? exts.get(ext) : 0));
                }
                trackEventWithValue(category, action, "transfer_file_size", size);
                parameters.put("size", Long.toString(size));
                parameters.put("size_readable", formatSize(size));
                parameters.put("size_round", roundSize(size));


                String types = "";
                for(Map.Entry<String, Integer> e: exts.entrySet()) {
                    trackEventWithValue(category, action, "transfer_file_type_" + e.getKey(), e.getValue());
                    // Builds a comma-separated list such as "jpg:2,png:1"; the order follows the
                    // HashMap iteration, so it is not fixed.
                    types += (types.isEmpty() ? "" : ",") + e.getKey() + ":" + e.getValue();
                }
                parameters.put("type", types);

                if(job != null && job.elapsedTime > 0) {
                    long totalSize = 0;
                    for(TransferFile f: files) {
                        totalSize += f.getBytesDone();
                    }
                    // Multiplying by 1000 and labelling the result "/s" treats elapsedTime as
                    // milliseconds, e.g. 5,000,000 bytes over 2000 gives 2,500,000.
                    long speed = (totalSize*1000) / job.elapsedTime;
                    trackEventWithValue(category, action, "transfer_file_speed", speed);
                    parameters.put("speed", Long.toString(speed));
                    parameters.put("speed_readable", formatSize(speed) + "/s");
                    parameters.put("speed_round", roundSize(speed));
                }
            }

            if(job != null) {
                int mode = job.mode;
                if (mode == TransferSession.TransferMode.ACTIVE) {
                    trackEvent(category, action, "transfer_mode_active");
                    parameters.put("mode", "active");
                } else if (mode == TransferSession.TransferMode.PASSIVE) {
                    trackEvent(category, action, "transfer_mode_passive");
                    parameters.put("mode", "passive");
                } else if (mode == TransferSession.TransferMode.SERVER) {
                    trackEvent(category, action, "transfer_mode_server");
                    parameters.put("mode", "server");
                }
            }
            if(networkType != null) {
                trackEvent(category, action, "transfer_network_" + networkType);
                parameters.put("network", networkType);
            }
            if(job != null) {
                trackFlurryEvent(category, parameters);
            }
        }
    }

    @Override
    protected void performRequest() throws BaseTask.AbortException, IOException, JSONException {
        doTransfer();
    }

    protected abstract void doTransfer() throws AbortException, IOException, JSONException;

    private static final int MAX_RETRY = 5;

    /**
     * Returns true only if the job ends in state "complete"; it stops after 100 rounds, when the
     * job is stopped, or when a round ends in any state other than "transfer".
     */
    protected boolean transferWithRetry(TransferSession job) {
        int failCount = 0;
        long prevBytesDone = sumBytesDone();
        String state = null;

        for(int i = 0; i < 100 && !job.stopped; ++i) {
            try {
                runTransfer(job);
                state = job.getState();
                if(!"transfer".equals(state)) break;
            } catch(AbortException e) {
                e.printStackTrace();

                // On cancellation or stop the peer is told to cancel, with the USER_CANCELED cause
                // only for a user cancel; errors from that request are ignored.
                if (cancelled.get() || job.stopped) {
                    try {
                        if (cancelled.get()) {
                            job.requestWithCause("cancel", "USER_CANCELED");
                        } else {
                            job.request("cancel");
                        }
                    } catch(Exception ee) {
                    }
                    break;
                } else if (failCount >= MAX_RETRY || job.noRetry) {
                    updateStatus(2, e.code);
                    try {
                        job.sendRequest("fail", getErrorName(e.code), NetworkDeviceInfo.fromNetwork(this.getContext()));
                    } catch(Exception ee) {
                    }
                    break;
                } else {
                    sleepSeconds(3);
                    long curBytesDone = sumBytesDone();
                    if (prevBytesDone < curBytesDone) {
                        prevBytesDone = curBytesDone;
                        failCount = 0;
                    } else {
                        failCount++;
                    }
                }
            }
        }

        return "complete".equals(state);
    }

    /**
     * One negotiation plus transfer round; every failure leaves as an AbortException, so
     * transferWithRetry can decide whether to retry.
     */
    protected void runTransfer(final TransferSession job) throws AbortException {
        waitForNetwork();

        try {
            updateStatus(10, 2572);
            NetworkDeviceInfo networkDeviceInfo = NetworkDeviceInfo.fromNetwork(this.getContext());
            networkType = networkDeviceInfo.networkType;
            boolean needsUpdateFiles = performTransfer(job,
                    !cancelled.get() && !job.stopped ? allFilesDone() ? "complete" : "transfer" : "cancel", networkDeviceInfo);
            updateStatus(10, 2573);
            if(needsUpdateFiles) {
                updateStatusWithExtra(10, 2574, files);
            }
        } catch(IOException ex) {
            // Negotiation failures map to code 515 for I/O, 514 for JSON and 0 for anything else;
            // AbortException passes through unchanged.
            throw new AbortException(515, ex.getMessage());
        } catch (JSONException ex) {
            throw new AbortException(514, ex.getMessage());
        } catch(AbortException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AbortException(0, e.getMessage());
        }

        String state = job.getState();
        // Only the "transfer" state goes on to move file data; "complete" and any other state end
        // the round without an exception.
        if("complete".equals(state)) return;
        if(!"transfer".equals(state)) return;

        if(files == null) {
            throw new AbortException(514, null);
        }

        // While a direct job runs, the secondary job's transferred value is set to 51200; the
        // finally block puts it back to 0 even when the transfer throws.
        if(job.direct) {
            secondaryJob.setTransferred(50 << 10);
        }

        try {
            transferFiles(job);
        } catch(MalformedURLException e) {
            throw new AbortException(523, e.getMessage());
        } catch(IOException e) {
            e.printStackTrace();
            throw new AbortException(522, e.getMessage());
        }  catch(AbortException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AbortException(0, e.getMessage());
        } finally {
            if(job.direct) {
                secondaryJob.setTransferred(0);
            }
        }
    }

    /**
     * Queues every file that is not both sent and done, passing the remote offset clamped to zero,
     * then runs the transport with job.parallelNumber streams when parallel is set, otherwise one.
     */
    protected void transferFiles(final TransferSession job) throws AbortException, IOException {
        final AbstractTransfer transfer = job.getTransport();
        transfer.setProgressListener(new FileProgressListener(job));
        URL lastUrl = null;
        try {
            for (int i = 0; i < files.length && !cancelled.get(); ++i) {
                TransferFile file = files[i];

                if (job.isSent(i) && file.done) {
                    // Already sent and complete; nothing to do
                } else {
                    TransferSession.RemoteFileInfo info = job.getRemoteFile(i);
                    lastUrl = new URL(info.url);
                    // Registers the URL before the transport starts, so FileProgressListener can
                    // resolve callbacks for it.
                    urlIndexMap.put(lastUrl, i);
                    transferFile(transfer, lastUrl, file, Math.max(info.sentBytes, 0));
                }
            }

            transfer.transfer(job.parallel ? job.parallelNumber : 1);
        } catch (ConnectException e) {
            if (job.mode == TransferSession.TransferMode.ACTIVE) {
                int port = lastUrl.getPort();
                if (port < 0) {
                    port = lastUrl.getDefaultPort();
                }
                job.blackList.add(lastUrl.getHost() + ":" + port);
            }
            throw e;
        }
    }

    /**
     * Shared between transferFiles, which writes it, and FileProgressListener, which reads it
     * under its lock.
     */
    protected final Map<URL, Integer> urlIndexMap = new HashMap<>();

    protected String key;
    protected String serverAddress;
    protected String serverName;
    protected TransferFile[] files;
    protected long totalBytes;
    protected RouteMode routeMode = RouteMode.DIRECT;

    protected TransferSession createJob(String key) { return new TransferSession(context, key); }

    private TransferSession primaryJob;
    private TransferSession secondaryJob;
    private String networkType;

    /**
     * Starts true and is recomputed only inside waitForNetwork.
     */
    private AtomicBoolean networkAvailable = new AtomicBoolean(true);

    @Override
    public Object getExtra(int id) {
        switch (id) {
            case 256:
                return key;
            case 257:
                return files != null ? files : new TransferFile[0];
            case 258:
                // Prefers the server name, then the peer device id of the primary job, then that
                // of the secondary job.
                return serverName != null ? serverName : primaryJob != null && primaryJob.peerDeviceId != null ? primaryJob.peerDeviceId : secondaryJob != null && secondaryJob.peerDeviceId != null ? secondaryJob.peerDeviceId : null;
            case 259:
                return totalBytes;
            case 260:
                return routeMode;
        }

        return super.getExtra(id);
    }

    /**
     * False when there is no file list; otherwise true only if every file is both marked done and
     * complete.
     */
    protected final boolean allFilesDone() {
        if(files == null) return false;
        synchronized (files) {
            for (TransferFile file : files) {
                if(!file.isFinished()) return false;
            }
        }
        return true;
    }

    /**
     * Waits up to 1800 one-second sleeps for a connected network, checking it on every tenth
     * iteration; with Wi-Fi only set, a mobile network counts as unavailable.
     */
    protected void waitForNetwork() {
        for(int i = 0; i < 1800; ++i) {
            if(i % 10 == 0) {
                NetworkInfo network = null;
                ConnectivityManager connectivityManager = (ConnectivityManager
                        )getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    network = connectivityManager.getActiveNetworkInfo();
                }
                if(options != null) {
                    wifiOnly = options.isWifiOnly();
                }
                if (network == null || !network.isConnected() || (wifiOnly && network.getType() == ConnectivityManager.TYPE_MOBILE)) {
                    networkAvailable.set(false);
                } else {
                    networkAvailable.set(true);
                }
            }
            if(cancelled.get() || networkAvailable.get()) break;
            // PREPARING_WAIT_NETWORK is reported once, and only when the first check finds no
            // usable network.
            if(i == 0) {
                updateStatus(10, 2575);
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // An interrupt ends the wait at once, and the caller then goes on whether or not a
                // network came up.
                break;
            }

        }
    }

    /**
     * Both sessions get the same key, session, start time, server URL and parallel flag; only the
     * primary one is marked direct.
     */
    @Override
    protected void runTask() throws AbortException {
        // Start Task
        waitForNetwork();
        updateStatus(10, 2570);
        super.runTask();
        primaryJob = createJob(key);
        primaryJob.direct = true;
        secondaryJob = createJob(key);
        for(TransferSession job: new TransferSession[] {primaryJob, secondaryJob}) {
            job.taskTime = startTime;
            job.setSession(session2);
            // Parallel transfer of files is enabled only when the options said the transfer can be
            // resumed.
            job.parallel = resumable;
            if(serverAddress != null) {
                job.setServerUrl(serverAddress);
            }
        }
        if(key != null) updateStatusWithExtra(10, 2571, key);
    }

    /**
     * Converts a final session state into a result status: cancellation wins, a null or "fail"
     * state or any unknown state becomes 259, "complete" 257 and "cancel" 258.
     */
    void reportResult(String state) {
        int status;
        if(cancelled.get()) {
            status = 258;
        } else if(state == null || state.equals("fail")) {
            status = 259;
        } else if(state.equals("complete")) {
            status = 257;
        } else if(state.equals("cancel")) {
            status = 258;
        } else {
            status = 259;
        }

        updateStatus(1, status);
    }

    @Override
    public void cancel() {
        super.cancel();
        // The sessions are stopped on a separate thread, so cancel() returns without waiting for
        // them to stop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(primaryJob != null) primaryJob.stop();
                if(secondaryJob != null) secondaryJob.stop();
            }
        }).start();
    }

    /**
     * Setting the jobs to null first lets the later check see whether runTask got far enough to
     * create them.
     */
    @Override
    public void run() {
        primaryJob = null;
        secondaryJob = null;

        try {
            runTask();
        } catch (final AbortException e) {
            int status = cancelled.get() ? 258 : 259;
            if(status == 259) {
                updateStatus(2, e.code);
            }
            updateStatus(1, status);
        }

        if(primaryJob == null && secondaryJob == null) return;

        TransferSession result;
        NetworkDeviceInfo deviceInfo = NetworkDeviceInfo.fromNetwork(this.getContext());
        // The hybrid route is tried only when the current network type is not "mobile"; otherwise
        // the secondary job alone runs with retries.
        if(routeMode == RouteMode.HYBRID && !"mobile".equals(deviceInfo.networkType)) {
            tryHybrid(secondaryJob, primaryJob);
            // The primary job's result is used only if it has a transport and finished complete;
            // otherwise the secondary job's state is reported.
            if(primaryJob.getTransport() != null && "complete".equals(primaryJob.getState())) {
                result = primaryJob;
            } else {
                if(secondaryJob.failed) {
                    updateStatus(2, 524);
                }
                result = secondaryJob;
            }
        } else {
            transferWithRetry(secondaryJob);

            if(secondaryJob.failed) {
                updateStatus(2, 524);
            }
            result = secondaryJob;
        }
        reportResult(result.getState());
    }
}
