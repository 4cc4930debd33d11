/*
 * Tracks a batch of files moving through the underlying task loop and turns raw task events into
 * per-file and overall progress callbacks for registered observers. A task event whose arg is 2574
 * supplies the file array: onTaskEvent stores it, maps each file to its index, and totals the size
 * and count of files that are not canceled. Later events with event code 100 go to
 * handleFileEvent, which moves files between the in-flight set and the finished counters.
 * updateProgress then scales the bytes done into the 0..progressMax range. Observers sit in a
 * copy-on-write list, while onBeforeTask and onStarted clear the run flags before each run.
 */
package com.lanlazo.sdk.transfer.task2;

import com.lanlazo.paprika.transfer.BaseTask;
import com.lanlazo.paprika.transfer.TransferTask;
import com.lanlazo.sdk.transfer.type.TransferMode;
import com.lanlazo.sdk.transfer.type.TransferState;
import com.lanlazo.sdk.transfer.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * MultiFileTransfer is an abstract class,
 * provides the common function to manage a set of files and report their progress to observers.
 */
public abstract class MultiFileTransfer extends TaskLoop {

    /**
     * Shared instance built through the byte constructor; Companion has no fields.
     */
    public static final Companion Companion = new Companion((byte) 0);

    /**
     * A fresh random UUID string per instance, separate from getRemoteKey, which reads task value
     * 256.
     */
    public String key;
    /**
     * Set when a file starts while sizeTransferred is still 0, and cleared by onBeforeTask and
     * onStarted.
     */
    public boolean started2;
    /**
     * Set by onEvent for arg 2574 and cleared in onStarted.
     */
    public boolean allFilesSent;
    /**
     * -1 means unset, in which case getExpireTime falls back to task value 259; onStarted writes
     * -1 back at each start.
     */
    protected long expireTime = -1L;
    /**
     * Counts only files that are not canceled, whereas completion in handleFileEvent is judged
     * against files.length, which includes canceled files.
     */
    public int fileCountToTransfer;
    public long sizeToTransfer;
    public int progress;
    /**
     * Static and non-final, so changing it changes the progress scale for every instance.
     */
    public static int progressMax = 10000;

    /**
     * Written only through setState2; toString prints its name under the transferMode label.
     */
    public TransferState state2 = TransferState.IDLE;

    /**
     * Copy-on-write, so each callback loop walks a snapshot even if an observer registers or
     * unregisters during the callback.
     */
    private CopyOnWriteArrayList<TransferObserver> observers2 = new CopyOnWriteArrayList<>();
    /**
     * Null until a 2574 task event supplies an array; while null, handleFileEvent ignores every
     * file event.
     */
    public TransferTask.TransferFile[] files;
    /**
     * Files started but not yet finished; their getBytesDone values count toward progress on top
     * of sizeTransferred.
     */
    private HashSet<TransferTask.TransferFile> transferringFiles = new HashSet<>();
    /**
     * Lookups depend on TransferFile equals and hashCode; if one file object appears twice, the
     * later index wins, and events for files absent from the map are dropped.
     */
    private HashMap<TransferTask.TransferFile, Integer> fileIndexMap = new HashMap<>();

    /**
     * Number of finish events since the last file list; reaching files.length triggers onFinished.
     */
    private int finishedFiles = 0;
    /**
     * Full sizes of finished files only; in-flight bytes are added separately by getInFlightSize.
     */
    private long sizeTransferred = 0;
    /**
     * Kept so a finish event can re-report progress with the previous event kind.
     */
    private int lastEvent;
    /**
     * Set and cleared by file events 25607 and 25606, and also cleared on event 1 and in
     * onStarted.
     */
    private boolean paused;

    public MultiFileTransfer() {
        key = UUID.randomUUID().toString();
    }

    /**
     * Returns the expire time of the transfer.
     * @return Transfer expire time
     */
    public final long getExpireTime() {

        // Maps the -1 sentinel to null so the fallback below applies.
        Long expire = expireTime != -1L ? expireTime : null;
        // The task value, or 600 when absent, is multiplied by 1000, so the default yields 600000.
        return expire != null ? expire : ((Number) getTaskValueOrDefault(259, Long.valueOf(600L))).longValue() * 1000L;
    }

    public String getRemoteName() {
        // Cast to String, so a task value of another type throws ClassCastException.
        return (String) getTaskValue(258);
    }

    /**
     * Returns the transfer reference key.
     * @return Transfer key
     */
    public final String getRemoteKey() {
        // toString wraps this call in a try so a failing lookup prints Error instead of throwing.
        return (String) getTaskValue(256);
    }


    /**
     * Returns TransferMode of the transfer.
     * @return Transfer mode
     */
    public final TransferMode getMode() {

        TransferMode mode;
        BaseTask task = this.task;
        if (task != null) {
            Object value = task.getExtra(260);
            // A missing extra or one that is not a RouteMode becomes null and maps to UNKNOWN
            // below.
            TransferTask.RouteMode routeMode = (TransferTask.RouteMode) (value instanceof TransferTask.RouteMode ? value : null);
            if (routeMode != null) {
                switch (routeMode) {
                    case DIRECT:
                        mode = TransferMode.DIRECT;
                        break;
                    case UPLOAD:
                        mode = TransferMode.UPLOAD;
                        break;
                    case HYBRID:
                        mode = TransferMode.HYBRID;
                        break;
                    default:
                        mode = TransferMode.UNKNOWN;
                        break;
                }
            } else {
                mode = TransferMode.UNKNOWN;
            }
        } else {
            mode = null;
        }

       // A null task also ends as UNKNOWN, so this method never returns null.
       return mode != null ? mode : TransferMode.UNKNOWN;
    }

    public final long getTransferredSize() {
        // Full sizes of finished files plus the partial bytes of files still in flight.
        return sizeTransferred + getInFlightSize();
    }

    public final void addObserver(TransferObserver observer) {
        // addIfAbsent keeps the same observer from being called twice per event.
        observers2.addIfAbsent(observer);
    }

    public final void removeObserver(TransferObserver observer) {
        observers2.remove(observer);
    }

    public final void setState2(TransferState state2) {
        // Only stores the value; observers are not notified.
        this.state2 = state2;
    }


    @Override
    public final String stateToString(int state) {
        // Code 526 gets its own name; every other code uses the base naming.
        return state != 526 ?
                super.stateToString(state)
                : "ERROR_MY_KEY_DELETED";
    }

    /**
     * Kinds of file events; the last one is kept to re-report progress when a file finishes.
     */
    public static final class FileEventType {
        /**
         * Holds the three event kinds in order: start, progress, end.
         */
        private static final int[] VALUES;

        public static final int EVENT_FILE_START = 1;

        public static final int EVENT_FILE_PROGRESS = 2;

        public static final int EVENT_FILE_END = 3;

        static {
            VALUES = new int[]{
                    EVENT_FILE_START,
                    EVENT_FILE_PROGRESS,
                    EVENT_FILE_END,
            };
        }

        protected FileEventType() {
        }
    }

    public static long lastId;
    /**
     * Records the event kind, recomputes overall progress and sends it with the file index to
     * every observer.
     */
    private void updateProgress(int lastEvent, int index, TransferTask.TransferFile fileState2) {
        this.lastEvent = lastEvent;

        long transferred = sizeTransferred + getInFlightSize();
        // Example: sizeToTransfer 4000, 1000 bytes finished and 500 in flight gives 1500 * 10000 /
        // 4000 = 3750; a total of 0 reports progressMax instead of dividing by zero.
        progress = sizeToTransfer == 0 ? progressMax : (int) (transferred * (long) progressMax / sizeToTransfer);

        for (TransferObserver o : observers2) {
            o.onFileProgress(this, progress, progressMax, index, fileState2);
        }

        // reads the file state once per observer; the values are not used
        for (Object o : observers2) {
            fileState2.getBytesDone();
            fileState2.getSize();
        }
    }

    /**
     * Ignores the event when no file list is set, when obj is not a TransferFile, or when the file
     * has no index.
     */
    private void handleFileEvent(int arg, Object obj) {
        TransferTask.TransferFile[] files = this.files;
        if (files != null) {
            TransferTask.TransferFile fileState2 = obj instanceof TransferTask.TransferFile ? (TransferTask.TransferFile) obj : null;
            if (fileState2 != null) {
                Integer index = fileIndexMap.get(fileState2);
                if (index != null)  {
                    switch (arg) {
                        // Codes 25601 to 25603 only refresh progress, each tagged with its
                        // matching event kind.
                        case 25601:
                            updateProgress(FileEventType.EVENT_FILE_START, index, fileState2);
                            break;
                        case 25602:
                            updateProgress(FileEventType.EVENT_FILE_PROGRESS, index, fileState2);
                            break;
                        case 25603:
                            updateProgress(FileEventType.EVENT_FILE_END, index, fileState2);
                            break;
                        case 25604:
                            // onStarted fires for a starting file only while no finished-file
                            // bytes have been counted.
                            if (sizeTransferred == 0) {
                                started2 = true;
                                for (TransferObserver o : observers2) {
                                    o.onStarted(this);
                                }
                            }
                            // Adding the file makes its bytes done part of getInFlightSize from
                            // now on.
                            transferringFiles.add(fileState2);
                            for (TransferObserver o : observers2) {
                                o.onFileStarted(this, index, files.length, fileState2);
                            }
                            break;
                        case 25605:
                            // Observers are called before the bookkeeping, so getTransferredSize
                            // inside onFileFinished still counts this file through its in-flight
                            // bytes.
                            for (TransferObserver o : observers2) {
                                o.onFileFinished(this, index, files.length, fileState2);
                            }

                            // Removing the file before adding its full size keeps its bytes from
                            // being counted twice.
                            transferringFiles.remove(fileState2);
                            sizeTransferred += fileState2.getSize();
                            // Example: with three files, the third finish event clears the
                            // in-flight set, snaps sizeTransferred to sizeToTransfer and fires
                            // onFinished.
                            if (++finishedFiles == files.length) {
                                transferringFiles.clear();
                                // sizeTransferred = complete
                                sizeTransferred = sizeToTransfer;

                                for (TransferObserver o : observers2) {
                                    o.onFinished(this);
                                }
                            }

                            // Re-reports progress with the previous event kind, so onFileProgress
                            // follows onFileFinished and any onFinished.
                            updateProgress(lastEvent, index, fileState2);
                            break;
                        case 25606:
                            paused = false;
                            break;
                        case 25607:
                            paused = true;
                            break;
                    }
                }
            }
        }
    }

    private long getInFlightSize() {
        Iterable<TransferTask.TransferFile> inFlight = transferringFiles;
        // collectionSizeOrDefault only presizes the list from the set size; an empty set sums to
        // 0.
        Collection<Long> collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(inFlight, 10));
        for (TransferTask.TransferFile element : inFlight) {
            collection.add(element.getBytesDone());
        }
        long sum = 0;
        for (Long element : collection) {
            sum += element;
        }
        return sum;
    }

    @Override
    protected void dispatchEvent(int event, int arg, Object obj) {
        // All dispatch work is done by the base class; the loop below makes no call for any arg.
        super.dispatchEvent(event, arg, obj);
        for (Object it : receivers) {
            if(it instanceof NestedTaskItem) {
                switch (arg) {
                    case 522:
                    case 523:
                    case 524:
                        // no callback for these messages
                        break;
                }
            }
        }
    }

    /**
     * Marker type that dispatchEvent checks receivers against.
     */
    public abstract static class NestedTaskItem extends Receiver {
    }

    @Override
    protected final void notifyListeners(int event, int arg, Object obj) {
        super.notifyListeners(event, arg, obj);

        for (Object it : listeners) {
            if(it instanceof MessageObserver) {
                switch (arg) {
                    case 2571: {
                        String message = obj instanceof String ? (String) obj : null;
                        ((MessageObserver) it).onMessage(this, message);
                        break;
                    }
                    case 2570:
                    case 2572:
                    case 2573:
                    case 2574:
                    case 2575:
                        // no callback for these messages
                        break;
                }
            }
        }
    }

    @Override
    protected void onEvent(int event, int arg, Object obj) {
        super.onEvent(event, arg, obj);
        switch (arg) {
            case 2574: {
                // Applies for any event code whose arg is 2574.
                allFilesSent = true;
                break;
            }
        }
    }

    /**
     * Defaults to a no-op; subclasses override onMessage to receive text messages.
     */
    public abstract static class MessageObserver extends Listener {
        public void onMessage(MultiFileTransfer sender, String message) {
        }
    }

    @Override
    protected final void onTaskEvent(int event, int arg, Object obj) {
        super.onTaskEvent(event, arg, obj);

        switch (arg) {
            case 2574: {
                // An obj that is not a TransferFile array leaves files null, so file events are
                // ignored until the next list.
                this.files = obj instanceof TransferTask.TransferFile[] ? (TransferTask.TransferFile[]) obj : null;

                TransferTask.TransferFile[] files1 = this.files;
                HashMap<TransferTask.TransferFile, Integer> indexMap = null;
                if (files1 != null) {
                    indexMap = new HashMap<>(files1.length);
                    for (int index = 0; index < files1.length; index++) {
                        indexMap.put(files1[index], index);
                    }
                }
                // With no files the map is empty rather than null, so handleFileEvent lookups need
                // no null check.
                fileIndexMap = indexMap != null ? indexMap : new HashMap<>();

                // A new list discards any in-flight files and counters from the previous list.
                transferringFiles = new HashSet<>();
                finishedFiles = 0;
                sizeToTransfer = 0;
                fileCountToTransfer = 0;
                sizeTransferred = 0;

                TransferTask.TransferFile[] allFiles = this.files;
                if (allFiles != null) {
                    Collection<TransferTask.TransferFile> pending = new ArrayList<>();
                    for (TransferTask.TransferFile file : allFiles) {
                        // Example: files of 100, 200 (canceled) and 300 bytes give sizeToTransfer
                        // 400 and fileCountToTransfer 2, yet all three stay indexed.
                        if (!file.isCanceled()) {
                            pending.add(file);
                        }
                    }
                    for (TransferTask.TransferFile file : pending) {
                        sizeToTransfer += file.getSize();
                        fileCountToTransfer += 1;
                    }
                }
            }
        }

        if (event == 1) {
            // Event 1 also clears paused, matching what onStarted does.
            paused = false;
        }

        if (event == 100) {
            handleFileEvent(arg, obj);
        }
    }

    @Override
    public final void reset() {
        // Clears observers after the base reset; the file list and counters are kept.
        super.reset();
        observers2.clear();

    }

    @Override
    protected final void onBeforeTask() {
        // Cleared before the base hook runs, so anything it triggers sees started2 as false.
        started2 = false;
        super.onBeforeTask();
    }

    @Override
    protected final void onStarted() {
        // The base runs first, then the flags are cleared; an expireTime of -1 makes getExpireTime
        // read the task value again.
        super.onStarted();
        allFilesSent = false;
        started2 = false;
        paused = false;
        expireTime = -1L;
    }

    @Override
    public String toString() {
        // Extends the base text with one labeled line per value, each ended by appendln.
        StringBuilder builder = new StringBuilder(super.toString());

        builder.append("expireTime : ");
        builder.append(DeviceUtils.formatDateTime(getExpireTime()));
        builder = StringsKt.appendln(builder);

        builder.append("transferMode : ");
        builder.append(state2.name());
        builder = StringsKt.appendln(builder);

        builder.append("finishedFilesCount : ");
        builder.append(finishedFiles);
        builder = StringsKt.appendln(builder);

        builder.append("fileCountToTransfer : ");
        builder.append(fileCountToTransfer);
        builder = StringsKt.appendln(builder);

        builder.append("sizeToTransfer : ");
        builder.append(sizeToTransfer);
        builder = StringsKt.appendln(builder);

        builder.append("sizeTransferred : ");
        builder.append(sizeTransferred);
        builder = StringsKt.appendln(builder);

        builder.append("key : ");
        // Any Exception from getRemoteKey prints Error, so toString does not throw here.
        try {
            builder.append(getRemoteKey());
        } catch (Exception e) {
            builder.append("Error");
        }

        return StringsKt.appendln(builder).toString();
    }

    /**
     * For a finishing file the order is onFileFinished, then onFinished on the last one, then
     * onFileProgress; for a starting file onStarted may come before onFileStarted.
     */
    public static abstract class TransferObserver {


        /**
         * called when the first file in the files starts to transfer
         * @param sender sender
         */
        public void onStarted(MultiFileTransfer sender) {
        }

        /**
         * called when the last file in the files is completely transferred
         * @param sender sender
         */
        public void onFinished(MultiFileTransfer sender) {
        }

        /**
         * called when progress event of a file is received
         * @param sender sender
         * @param progress overall progress
         * @param progressMax overall progress max
         * @param index index of the file
         * @param file file state
         */
        public void onFileProgress(MultiFileTransfer sender, int progress, int progressMax, int index, TransferTask.TransferFile file) {
        }

        /**
         * called when a file in the files starts to transfer
         * @param sender sender
         * @param index index of the file
         * @param count the number of files
         * @param file file state
         */
        public void onFileStarted(MultiFileTransfer sender, int index, int count, TransferTask.TransferFile file) {
        }

        /**
         * called when a file is completely transferred
         * @param sender sender
         * @param index index of the file
         * @param count the number of files
         * @param file file state
         */
        public void onFileFinished(MultiFileTransfer sender, int index, int count, TransferTask.TransferFile file) {
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The byte argument is ignored; this constructor only exposes the private one.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
