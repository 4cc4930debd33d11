/*
 * Shows a list of ExifEntry values as RecyclerView rows, one item_exif row per entry, with the
 * entry's header and text in two TextViews. The adapter keeps the list it was given rather than a
 * copy, so the item count always follows that list's current size.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.model.ExifEntry;

import java.util.List;

public class ExifInfoAdapter extends RecyclerView.Adapter<ExifInfoAdapter.ExifViewHolder> {

    private List<ExifEntry> infos;

    public ExifInfoAdapter(List<ExifEntry> infos) {
        this.infos = infos;
    }

    @Override
    public ExifViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exif, parent, false);

        return new ExifViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExifViewHolder holder, int position) {
        // The position indexes straight into the list, so the list must not shrink between the
        // count query and this bind.
        ExifEntry entry = infos.get(position);

        holder.infoHeaderView.setText(entry.getHeader());
        holder.infoTextView.setText(entry.getText());
    }

    @Override
    public int getItemCount() {
        return infos.size();
    }

    public static class ExifViewHolder extends RecyclerView.ViewHolder {
        private TextView infoHeaderView;
        private TextView infoTextView;

        public ExifViewHolder(View itemView) {
            super(itemView);
            // The holder looks up both TextViews once, so each bind only sets text without
            // searching the view tree again.
            infoHeaderView = (TextView) itemView.findViewById(R.id.infoHeader);
            infoTextView = (TextView) itemView.findViewById(R.id.infoText);
        }
    }
}
