/*
 * Lists storage locations as rows showing an icon, a path and, for non-USB entries, free and total
 * size. onBindViewHolder picks the icon from the item's count and path, and reads both sizes from
 * StorageStats using the item's name. A tap on a row goes through its ViewHolder's onClick to a
 * listener kept in a static field. setClickListener must therefore run before the first tap, and
 * its value is shared by every instance of this adapter.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.StorageStats;

import java.util.List;

public class LocalStorageAdapter extends RecyclerView.Adapter<LocalStorageAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<FileItem> items;
    /**
     * Static, so a single listener serves all LocalStorageAdapter instances and the most recent
     * setClickListener call wins.
     */
    private static ItemClickListener2 clickListener;
    private Context context;

    public LocalStorageAdapter(Context context, List<FileItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same fixed layout, so viewType is ignored.
        View view = inflater.inflate(R.layout.nav_drawer_local_item, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        FileItem item = items.get(i);


        // 9 marks a USB storage entry
        if (item.getCount() == 9) {
            viewHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_usb_black_24dp));
        } else if (item.getPath().toLowerCase().contains(context.getString(R.string.internal_memory).toLowerCase())) {
            // Reached when the lowercased path contains the lowercased internal_memory string. For
            // example, if that string were "Internal", the path "/Internal storage" would get the
            // disc icon and any other non-USB path the SD card icon.
            viewHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_disc_full_black_24dp));
        } else {
            viewHolder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sd_card_black_24dp));
        }
        viewHolder.itemName.setText(item.getPath());
        viewHolder.image.setContentDescription(item.getPath());
        viewHolder.itemName.setContentDescription(item.getPath());

        // USB entries skip the size lookup, so this method writes neither size view for them.
        if (item.getCount() != 9) {
            long freeSpace, totalSpace;
            // Sizes are looked up by the item's name, not by the path shown in the row.
            freeSpace = StorageStats.getAvailableBytes(item.getName());
            totalSpace = StorageStats.getTotalBytes(item.getName());
            // "%s %s" joins the formatted byte count and a localized word with a single space.
            viewHolder.emptyTextView.setText(String.format("%s %s", FormatUtils.formatSize(freeSpace), context.getString(R.string.empty)));
            viewHolder.usedTextView.setText(String.format("%s %s", FormatUtils.formatSize(totalSpace), context.getString(R.string.total)));
        }

    }

    /**
     * The holder acts as its own click handler and is attached to the whole row view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.itemName)
        TextView itemName;
        @BindView(R.id.itemLayout)
        RelativeLayout itemLayout;
        @BindView(R.id.emptyTextView)
        TextView emptyTextView;
        @BindView(R.id.usedTextView)
        TextView usedTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Registers the holder once, when it is created. The click's position is read when the
            // tap happens, not captured at bind time.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION while layout is pending; such a click is
            // ignored. A click before any setClickListener call fails on the null listener.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onViewAction(position, v);
            }
        }
    }

    /**
     * Writes the static field, so the new listener also replaces the one used by other instances.
     */
    public void setClickListener(ItemClickListener2 itemClickListener2) {
        LocalStorageAdapter.clickListener = itemClickListener2;
    }


    /**
     * Returns the item at a position and throws for positions outside the list.
     */
    public FileItem getItem(int position) {
        return items.get(position);
    }
}
