package com.elmeno.app.gmfilemanager.utils.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.elmeno.app.gmfilemanager.core.Lifecycle;
import com.elmeno.app.gmfilemanager.core.RangeMatcher;

/**
 * Lets rows be dragged up and down (after a long press) to reorder them. Each move step is handed
 * to the adapter as matchesRange(from, to); a row's holder that is a Lifecycle hears onShow when
 * its drag starts and onHide when it ends.
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final RangeMatcher adapter;

    public ItemTouchCallback(RangeMatcher adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return adapter.matchesRange(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof Lifecycle) {
            ((Lifecycle) viewHolder).onShow();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof Lifecycle) {
            ((Lifecycle) viewHolder).onHide();
        }
    }
}
