package com.lanlazo.sdk.transfer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanlazo.sdk.transfer.R;
import com.lanlazo.sdk.transfer.SdkSession;
import com.lanlazo.sdk.transfer.history.TransferHistoryTable;
import com.lanlazo.sdk.transfer.history2.TransferListController;
import com.lanlazo.sdk.transfer.history2.TransferListModel;
import com.lanlazo.sdk.transfer.manager.SdkTransferManager;
import com.lanlazo.sdk.transfer.manager.TransferManagerContext;
import com.lanlazo.sdk.transfer.task2.MultiFileTransfer;
import com.lanlazo.sdk.transfer.task.SendTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The transfers screen: the transfers of this run (newest first), then the stored history.
 * Each row shows the key, the state and the link, if any; a stored one, its number of files.
 */
public class ActivityActivity extends InformationActivity {
    private ArrayAdapter<String> adapter;
    private TransferListController history;

    @Override
    public final void applyTheme() {
        super.applyTheme();
        setTheme(TransferManagerContext.getInstance().getThemeResId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ts_activity_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);

        history = new TransferListController(getApplicationContext());
        history.addFilter(TransferListModel.TransferFilter.SEND);
        history.addFilter(TransferListModel.TransferFilter.RECEIVE);
        history.addFilter(TransferListModel.TransferFilter.SHARE);
        history.addSuccessAction(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showTransfers();
                    }
                });
            }
        });
        showTransfers();
        history.start(SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.DATABASE));
        TransferManagerContext.getInstance().transferManager.addListener(transferListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TransferManagerContext.getInstance().transferManager.removeListener(transferListener);
    }

    /** A transfer that ends leaves the list for the history: the history is read again. */
    private final SdkTransferManager.TransferListener transferListener = new SdkTransferManager.TransferListener() {
        @Override
        public void onTransferAdded(MultiFileTransfer transfer) {
        }

        @Override
        public void onTransferFinished(MultiFileTransfer transfer) {
            history.start(SdkSession.KeyGenerator.getExecutor(SdkSession.ExecutionMode.DATABASE));
        }
    };

    private void showTransfers() {
        List<String> rows = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        for (MultiFileTransfer transfer : TransferManagerContext.getInstance().transferManager.transfers) {
            String key = transfer.getRemoteKey();
            keys.add(key);
            rows.add(row(key, transfer.getStateString(), transfer instanceof SendTask ? ((SendTask) transfer).getInFlightSize() : null));
        }
        for (int i = 0; i < history.getCount(); i++) {
            TransferHistoryTable.TransferHistoryItem item = history.getTransfer(i);
            if (!keys.contains(item.key)) {
                TransferListModel.TransferSummary summary = history.getSummary(i);
                rows.add(row(item.key, item.state, item.link)
                        + (summary != null ? "  " + getString(R.string.history_file_count, summary.count) : ""));
            }
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    private static String row(String key, String state, String link) {
        return key + "  " + state + (link == null || link.isEmpty() ? "" : "  " + link);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
