/*
 * Resolves peer device ids to RecentDevice entries from an in-memory LRU cache of up to 500
 * devices. On a cache miss it runs a batched network fetch and upserts the results into the recent
 * device table shared with DatabaseManager. requestDevice queues the id with its callback and
 * submits fetchTask to the network executor; each run pauses 200 ms and then drains the whole
 * queue, so requests that arrive together share one DeviceListTask. Fetched devices are announced
 * to listeners in priority order, and then each drained callback gets onFound or onMissing from
 * the cache. onAttached must run first, since it creates the queue, the listener list and the
 * executor.
 */
package com.lanlazo.sdk.transfer.manager;

import android.content.ContentValues;
import android.util.LruCache;
import android.util.Pair;

import com.lanlazo.paprika.transfer.AuthTask;
import com.lanlazo.paprika.transfer.DeviceProfile;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;
import com.lanlazo.sdk.transfer.manager.component.ContextManager;
import com.lanlazo.sdk.transfer.task.DeviceListTask;
import com.lanlazo.sdk.transfer.task2.TaskLoop;
import com.lanlazo.sdk.transfer.util.AppLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public final class PeerManager extends ContextManager {

    /**
     * For a queued request, exactly one of these is called: onFound when the id is in the cache
     * after the fetch, and onMissing otherwise.
     */
    public interface PeerCallback {
        void onFound(String peerId, RecentDevice device);
        void onMissing();
    }

    /**
     * Sets the order of notification: every High listener is called before any Middle one, and
     * every Middle one before any Low one.
     */
    public enum Priority {
        High, Middle, Low
    }

    private ExecutorService executor;
    /**
     * Guarded by synchronizing on the list itself, both while it is walked and while callbacks
     * run.
     */
    private LinkedList<Pair<Priority, PeerCallback>> listeners;
    /**
     * Filled by requestDevice on caller threads and drained by fetchTask on the executor, so it
     * uses a concurrent queue.
     */
    ConcurrentLinkedQueue<Pair<String, PeerCallback>> pendingPeers;
    DatabaseManager dbManager;
    /**
     * When set, it is passed as the options of each DeviceListTask.
     */
    AuthTask.PushRegistration transferCallback;
    /**
     * LruCache counts entries here, so once 500 devices are held, adding one evicts the least
     * recently used.
     */
    LruCache<String, RecentDevice> cache = new LruCache<>(500);

    private Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            // An empty queue means an earlier run has already drained the requests this run was
            // submitted for, so there is nothing to do.
            if (!pendingPeers.isEmpty()) {
                // The pause lets more requests pile up. For example, requests for A, B and then A
                // again within the pause give one task for {A, B}, and all three callbacks are
                // answered afterwards.
                try {Thread.sleep(200);} catch (InterruptedException e) {e.printStackTrace();}
                List<Pair<String, PeerCallback>> timer = new LinkedList<>();
                Pair<String, PeerCallback> next;
                while ((next = pendingPeers.poll()) != null) timer.add(next);

                // The set removes duplicate ids, so each device is asked for only once per batch.
                Set<String> peerIds = new HashSet<>();
                for (int i = 0; i < timer.size(); i++) {
                    peerIds.add(timer.get(i).first);
                }

                if (peerIds.size() > 0) {
                    String[] deviceArray = peerIds.toArray(new String[peerIds.size()]);

                    DeviceListTask task = new DeviceListTask();
                    if (transferCallback != null) task.options = transferCallback;
                    task.setDevices(deviceArray);

                    try {
                        // Results are read right after start returns. A busy or reused task is
                        // logged, and the request then falls through to the error check.
                        task.start(context, null);
                    } catch (TaskLoop.TaskBusyException | TaskLoop.CommandReusedException e) {
                        AppLog.logException(this, e);
                    }

                    if (!task.hasError()) {
                        // 256 holds the fetched device profiles
                        DeviceProfile[] devices = (DeviceProfile[]) task.getTaskValue(256);
                        if (devices != null) {
                            for (DeviceProfile profile : devices) {
                                if (profile != null) {
                                    ContentValues values = new ContentValues();
                                    values.put(RecentDeviceTable.Properties.device_id.toString(), profile.getDeviceId());
                                    values.put(RecentDeviceTable.Properties.device_name.toString(), profile.getDeviceName());
                                    values.put(RecentDeviceTable.Properties.os_type.toString(), profile.getOsType());
                                    values.put(RecentDeviceTable.Properties.profile_name.toString(), profile.getProfileName());
                                    values.put(RecentDeviceTable.Properties.has_push_id.toString(), profile.hasPushId());
                                    // Marks the row as changed at fetch time, in milliseconds.
                                    values.put(RecentDeviceTable.Properties.modified_date.toString(), System.currentTimeMillis());
                                    dbManager.dbHelper.recentDevices().upsert(values);

                                    // Reads the row back after the upsert, so the cached entry
                                    // also carries stored columns the profile lacks, such as the
                                    // last-transfer fields.
                                    RecentDevice device = dbManager.dbHelper.recentDevices().getDevice(profile.getDeviceId());
                                    cache.put(profile.getDeviceId(), device);
                                    notifyListeners(profile.getDeviceId(), device);
                                }
                            }
                        }
                    }
                }

                // Runs even when the fetch failed. Any id that is still not cached then gets
                // onMissing.
                notifyPending(timer);
            }
        }

        private void notifyPending(List<Pair<String, PeerCallback>> peers) {
            Pair<String, PeerCallback> peer;
            RecentDevice device;

            for (int i = 0; i < peers.size(); i++) {
                peer = peers.get(i);
                device = cache.get(peer.first);
                if (peer.second != null) {
                    if (device != null) {
                        peer.second.onFound(peers.get(i).first, device);
                    } else {
                        peer.second.onMissing();
                    }
                }
            }
        }
    };

    @Override
    public final void onAttached() {
        super.onAttached();

        // The settings field supplies the DatabaseManager, and attaching throws when it is absent.
        // DatabaseManager makes the same check for this manager.
        dbManager = TransferManagerContext.getInstance().settings;
        if (dbManager == null) throw new IllegalStateException();

        listeners = new LinkedList<>();
        pendingPeers = new ConcurrentLinkedQueue<>();
        executor = SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.NETWORK);
    }

    /**
     * Keys the device by its deviceId, replacing any earlier entry for that id.
     */
    public void cacheDevice(RecentDevice device) {
        if (cache != null) cache.put(device.deviceId, device);
    }

    /**
     * Callbacks run on the caller's thread while the listener lock is held. A null device notifies
     * nobody.
     */
    final void notifyListeners(String peerId, RecentDevice peer) {
        if (peer == null) return;
        synchronized (listeners) {
            for (Pair<Priority, PeerCallback> target : listeners) {
                if (target.first == Priority.High) {
                    target.second.onFound(peerId, peer);
                }
            }

            for (Pair<Priority, PeerCallback> target : listeners) {
                if (target.first == Priority.Middle) {
                    target.second.onFound(peerId, peer);
                }
            }

            for (Pair<Priority, PeerCallback> target : listeners) {
                if (target.first == Priority.Low) {
                    target.second.onFound(peerId, peer);
                }
            }
        }
    }

    /**
     * A null id is ignored, and no callback is made. A cache hit calls back at once on the
     * caller's thread; a miss calls back later from the executor thread.
     */
    public void requestDevice(String peerId, PeerCallback callback) {
        if (peerId == null) return;
        RecentDevice device = peerId == null ? null : cache.get(peerId);

        if (device == null) {
            pendingPeers.offer(Pair.create(peerId, callback));
            executor.execute(fetchTask);
        } else {
            callback.onFound(peerId, device);
        }
    }

    /**
     * Runs on the caller's thread, and from recordTransfer that is the database executor. It
     * upserts only the id and the three last-transfer columns and returns early for default
     * devices.
     */
    public void updateLastTransfer(final String peerId, final String transferId, final String message, final long time) {
        if (RecentDeviceTable.isDefaultDevice(peerId)) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(RecentDeviceTable.Properties.device_id.toString(), peerId);
        values.put(RecentDeviceTable.Properties.last_transfer_id.toString(), transferId);
        values.put(RecentDeviceTable.Properties.last_transfer_message.toString(), message);
        values.put(RecentDeviceTable.Properties.last_transfer_time.toString(), time);
        dbManager.dbHelper.recentDevices().upsert(values);
    }
}
