package com.elmeno.app.gmfilemanager.utils.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that stands aside for a loading view while it has no adapter (the list is being
 * loaded) and for an empty view while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {

    private View emptyView;
    private View loadingView;

    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateViews();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateViews();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateViews();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        updateViews();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateViews();
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        updateViews();
    }

    private void updateViews() {
        Adapter adapter = getAdapter();
        boolean loading = adapter == null && loadingView != null;
        boolean empty = adapter != null && adapter.getItemCount() == 0 && emptyView != null;
        if (loadingView != null) {
            loadingView.setVisibility(loading ? VISIBLE : GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(empty ? VISIBLE : GONE);
        }
        setVisibility(loading || empty ? GONE : VISIBLE);
    }
}
