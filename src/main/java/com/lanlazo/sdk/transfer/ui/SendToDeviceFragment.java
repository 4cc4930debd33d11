/*
 * Shows the devices a transfer can be sent to, grouped under trusted, recent and nearby headers,
 * and passes the id of a tapped device row to `listener`. A `TransferListSettings` session is
 * created in `onCreate` and started in `onStart` when its model is not yet loaded. Its success
 * action builds the grouped rows, stores them as pending items and posts `applyPendingItems` to
 * the main looper. `applyPendingItems` swaps that list into the adapter only once `onViewCreated`
 * has set `recyclerView`; otherwise `onResume` applies it later. The pending list is set, checked
 * and applied only inside methods synchronized on the fragment.
 */
package com.lanlazo.sdk.transfer.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkLauncher;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.history.RecentDeviceTable.RecentDevice;
import com.lanlazo.sdk.transfer.history2.TransferListLoader;
import com.lanlazo.sdk.transfer.history2.TransferListSettings;
import com.lanlazo.sdk.transfer.task3.BaseLoader;
import com.lanlazo.sdk.transfer.manager.PeerManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.type.DeviceType;

import java.util.ArrayList;
import java.util.List;

public final class SendToDeviceFragment extends Fragment {

    /**
     * Receives the device id of a tapped device row; header rows never reach it.
     */
    public interface OnDeviceSelectedListener {
        void onDeviceSelected(String deviceId);
    }

    /**
     * Row model for the adapter; `isHeader` picks the view type and decides which cast the view
     * holders make.
     */
    private interface ListItem {
        boolean isHeader();
    }

    private static final class HeaderItem implements ListItem {
        String title;

        public HeaderItem(String title) {
            this.title = title;
        }

        @Override
        public boolean isHeader() {
            return true;
        }
    }

    /**
     * Holds the `RecentDevice` fields needed for one row; `deviceId` is the value handed to the
     * listener.
     */
    private static final class DeviceItem implements ListItem {
        public final String deviceId;
        public final String deviceName;
        public final String profileName;
        public final DeviceType deviceType;

        private DeviceItem(String deviceId, String deviceName, String profileName,
                           DeviceType deviceType) {
            this.deviceId = deviceId;
            this.deviceName = deviceName;
            this.profileName = profileName;
            this.deviceType = deviceType;
        }

        @Override
        public boolean isHeader() {
            return false;
        }
    }

    /**
     * Base holder that lets the adapter call `bind(position)` without knowing the row type; each
     * subclass reads its own item from `items`.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(int position) {
            // nop
        }
    }

    private final class DeviceViewHolder extends ItemViewHolder {
        TextView profileText;
        TextView deviceText;

        public DeviceViewHolder(View itemView) {
            super(itemView);

            this.profileText = (TextView) itemView.findViewById(R.id.textProfile);
            this.deviceText = (TextView) itemView.findViewById(R.id.textDevice);

            // The position is read at click time because the row may have moved or been removed.
            // `NO_POSITION`, a null list or an out-of-range index make the click do nothing.
            itemView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION ||
                            items == null || position >= items.size()) {
                        return;
                    }
                    ListItem item = items.get(position);
                    if (!item.isHeader() && listener != null) {
                        listener.onDeviceSelected(((DeviceItem) item).deviceId);
                    }
                }
            });


        }

        @Override
        public void bind(int position) {
            // The cast holds because the adapter creates this holder only for positions whose item
            // is not a header.
            DeviceItem item = (DeviceItem) items.get(position);
            this.profileText.setText(item.profileName);
            this.deviceText.setText(item.deviceName);
        }
    }

    private final class HeaderViewHolder extends ItemViewHolder {
        private TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            this.headerText = (TextView) itemView.findViewById(R.id.textHeader);

        }

        @Override
        public void bind(int position) {
            HeaderItem item = (HeaderItem) items.get(position);
            this.headerText.setText(item.title);
        }
    }

    /**
     * Posts the success action's result to the UI thread, where the adapter and views are touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private View emptyView;
    private TransferListSettings transferSession;
    /**
     * List the adapter currently shows; it is null until the first apply, and the adapter then
     * reports zero rows.
     */
    private List<ListItem> items;
    /**
     * Rows built by the success action but not yet shown; non-null means an apply is still waiting
     * for a view.
     */
    private List<ListItem> pendingItems;
    /**
     * Set by the host; while it is null, device taps are ignored.
     */
    public OnDeviceSelectedListener listener;

    private RecyclerView.Adapter<ItemViewHolder> adapter = new RecyclerView.Adapter<ItemViewHolder>() {

        // These are constant variables, so the switch in `onCreateView` can use them as case
        // labels.
        private final int headerType = 0;
        private final int itemType = 1;

        @Override
        public int getItemViewType(int position) {
            return SendToDeviceFragment.this.items.get(position).isHeader() ? headerType : itemType;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ItemViewHolder viewHolder = null;

            switch (viewType) {
                case headerType:
                    View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.ts_header_devices, parent, false);
                    viewHolder = new HeaderViewHolder(header);
                    break;
                case itemType:
                    View device = LayoutInflater.from(parent.getContext()).inflate(R.layout.ts_item_devices, parent, false);
                    viewHolder = new DeviceViewHolder(device);
                    break;
            }

            // Stays null for any other `viewType`, which `getItemViewType` never returns.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }
    };

    private synchronized void setPendingItems(List<ListItem> items) {
        this.pendingItems = items;
    }

    private synchronized boolean hasPendingItems() {
        return pendingItems != null;
    }

    /**
     * With no view yet, nothing changes and `pendingItems` is kept for `onResume`. For example, if
     * the success action fires before `onViewCreated`, `hasView` is false and the list waits. The
     * pending list is cleared only after it has been shown.
     */
    private synchronized void applyPendingItems() {
        boolean hasView = (recyclerView != null);

        if (hasView) {
            items = pendingItems;
            adapter.notifyDataSetChanged();
            updateVisibility();
            pendingItems = null;
        }
    }

    /**
     * A running session or a Processing model shows only the progress bar. Otherwise the list is
     * shown if `items` has rows, and the empty view if not. This needs the views bound in
     * `onViewCreated`.
     */
    private void updateVisibility() {
        if (transferSession.running || transferSession.model.state == BaseLoader.State.Processing) {
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            if (items != null && !items.isEmpty()) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.INVISIBLE);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header titles are resolved here while the fragment is attached; the success action
        // uses the captured strings.
        transferSession = new TransferListSettings(getContext());
        final String trustedTitle = getString(R.string.title_trusted_devices);
        final String recentTitle = getString(R.string.title_recent_devices);
        final String nearbyTitle = getString(R.string.title_nearby_devices);
        // Example: recents A (push id, trusted), B (push id, not trusted) and C (no push id), plus
        // nearby N (push id), with prompt mode not OFF. The result is [trusted header, A, recent
        // header, B, nearby header, N]. With prompt mode OFF, A is listed under the recent header
        // instead.
        transferSession.addSuccessAction(new Runnable() {
            @Override
            public void run() {
                List<ListItem> items = new ArrayList<>();
                List<DeviceItem> trustedDevices = new ArrayList<>();
                List<DeviceItem> recentDevices = new ArrayList<>();


                List<RecentDevice> recents = transferSession.getItems();

                if (recents != null && !recents.isEmpty()) {
                    for (RecentDevice recentDevice : recents) {

                        // Trusted devices get their own group only when the SDK's prompt mode is
                        // not OFF.
                        boolean needPrompt = TransferManagerContext.getInstance()
                                .options.getPromptMode() != SdkLauncher.PromptMode.OFF;

                        // Devices without a push id get no row in either group.
                        if (recentDevice.hasPushId) {

                            if (recentDevice.isTrusted && needPrompt) {
                                trustedDevices.add(new DeviceItem(
                                        recentDevice.deviceId,
                                        recentDevice.deviceName,
                                        recentDevice.profileName,
                                        recentDevice.osType));
                            } else {
                                recentDevices.add(new DeviceItem(
                                        recentDevice.deviceId,
                                        recentDevice.deviceName,
                                        recentDevice.profileName,
                                        recentDevice.osType));
                            }

                        }
                    }

                    // A header is added only when its group has at least one device, with trusted
                    // devices before recent ones.
                    if (!trustedDevices.isEmpty()) {
                        items.add(new HeaderItem(trustedTitle));
                        items.addAll(trustedDevices);
                    }

                    if (!recentDevices.isEmpty()) {
                        items.add(new HeaderItem(recentTitle));
                        items.addAll(recentDevices);
                    }
                }

                // Nearby devices come from the loader's `remoteItems`, which needs the session's
                // model to be a `TransferListLoader`.
                List<RecentDevice> nearbyDevices = ((TransferListLoader) transferSession.model).remoteItems;
                if (nearbyDevices != null && !nearbyDevices.isEmpty()) {
                    items.add(new HeaderItem(nearbyTitle));

                    PeerManager pm = TransferManagerContext.getInstance().transferStore;
                    for (RecentDevice nearbyDevice : nearbyDevices) {
                        if (nearbyDevice.hasPushId) {
                            items.add(new DeviceItem(
                                    nearbyDevice.deviceId,
                                    nearbyDevice.deviceName,
                                    nearbyDevice.profileName,
                                    nearbyDevice.osType
                            ));
                            // Each nearby device that gets a row is also passed to the
                            // `PeerManager`'s `cacheDevice`.
                            pm.cacheDevice(nearbyDevice);
                        }
                    }
                }

                // The rows are stored before posting, so a post that finds no view leaves them for
                // `onResume` to apply.
                setPendingItems(items);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyPendingItems();
                    }
                });
            }
        });

        // Feeds the bundle written through `transferSession.restore` in `onSaveInstanceState` back
        // to the session.
        if (savedInstanceState != null) {
            transferSession.process(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ts_fragment_send_to_device, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows rows that arrived while the view was missing; otherwise only refreshes visibility
        // from the current session state.
        if (hasPendingItems()) {
            applyPendingItems();
        } else {
            updateVisibility();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The session writes its state into `outState`, which `onCreate` hands to `process` on
        // recreation.
        transferSession.restore(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session is configured and started only when its model is not loaded, so a model that
        // is already loaded is not fetched again on each start.
        if (!transferSession.model.isLoaded()) {
            transferSession.disableMyDevices();
            transferSession.setNearbyEnabled(true);
            transferSession.start(SdkSession.KeyGenerator.create(SdkSession.ExecutionMode.DEFAULT));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setting `recyclerView` here is what lets `applyPendingItems` proceed.
        this.recyclerView = (RecyclerView) view.findViewById(R.id.container);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(adapter);

        this.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.emptyView = view.findViewById(R.id.layoutNoItems);
    }

}
