/*
 * Read-side wrapper over a TransferListModel. Filters are added before loading, and after a load
 * the transfers and their summaries are read by the same index.
 */
package com.lanlazo.sdk.transfer.history2;

import android.content.Context;

import com.lanlazo.sdk.transfer.history.TransferHistoryTable;
import com.lanlazo.sdk.transfer.task3.TransferTask;

public final class TransferListController extends TransferTask<TransferListModel> {
    public TransferListController(Context context) {
        super(context, new TransferListModel());
    }

    public final int getCount() {
        // Zero until the model has loaded.
        return model.transfers != null ? model.transfers.size() : 0;
    }

    public final TransferHistoryTable.TransferHistoryItem getTransfer(int index) {
        // Returns null when nothing is loaded or the index is past the end.
        return model.transfers != null && model.transfers.size() > index ? model.transfers.get(index) : null;
    }

    public final void addFilter(TransferListModel.TransferFilter filter) {
        // An EnumSet ignores repeats. The model reads filters during load, so a new filter only
        // takes effect on the next load.
        model.filters.add(filter);
    }

    public final TransferListModel.TransferSummary getSummary(int index) {
        return model.summaries != null && model.summaries.size() > index ? model.summaries.get(index) : null;
    }
}
