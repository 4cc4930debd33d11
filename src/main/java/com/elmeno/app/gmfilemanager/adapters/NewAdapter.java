/*
 * Shows a list of TextHolder values as rows of plain text, one TextView per row. Views are
 * inflated from item_new and found by ButterKnife when each holder is created. Binding copies
 * getText() into the row.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.model.TextHolder;

import java.util.List;

public class NewAdapter extends RecyclerView.Adapter<NewAdapter.ViewHolder> {
    /**
     * Kept by reference, so changes to the caller's list need a notify call to show.
     */
    private List<TextHolder> items;

    public NewAdapter(List<TextHolder> textHolders) {
        this.items = textHolders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TextHolder textHolder = items.get(position);
        // Only the text is set, so any other state on a reused row stays as it was.
        holder.newTextView.setText(textHolder.getText());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static nested class that holds only the row's text view and no adapter state.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.newTextView)
        TextView newTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
