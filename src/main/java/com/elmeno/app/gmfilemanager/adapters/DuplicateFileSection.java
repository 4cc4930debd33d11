/*
 * Renders one FileGroup as a section of a sectioned RecyclerView. The section has a header with
 * the group's folder name and the size of its first file, followed by one checkable row per
 * SelectableItem. Tapping a row or its checkbox runs toggleSelection on that item. toggleSelection
 * refuses any change that would leave every item in the group checked, and shows the group_error
 * toast instead. Unless every item is already checked, each tap then reports the folder name and
 * the group to the FileSelectionListener.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.FileSelectionListener;
import com.elmeno.app.gmfilemanager.model.FileGroup;
import com.elmeno.app.gmfilemanager.model.SelectableItem;
import com.elmeno.app.gmfilemanager.utils.FileTypes;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;
import com.elmeno.app.gmfilemanager.imean.widgets.RoundedImageView;

import java.io.File;
import java.util.List;

/**
 * Section listing one group of duplicate files; at least one file of a group stays unselected.
 */

public class DuplicateFileSection extends io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection {

    private FileGroup group;
    private FileSelectionListener callback;
    private Context context;

    /**
     * A single ThumbnailLoader per section, shared by all of its rows.
     */
    private ThumbnailLoader selector;

    public DuplicateFileSection(FileGroup fileGroup,Context context, FileSelectionListener callback) {
        // These are the header and item layouts handed to the section library. The library
        // inflates them and passes the views to getHeaderViewHolder and getItemViewHolder.
        super(R.layout.item_duplicate_header, R.layout.item_duplicate_content);
        this.group = fileGroup;
        this.context=context;
        selector = new ThumbnailLoader(false, false);
        this.callback = callback;
    }


    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The group needs at least one item, because the header reads item 0 and uses its title as
        // a file path. File.length returns 0 for a path that does not exist, so the header then
        // shows the formatted zero size.
        headerHolder.sizeTextView.setText(FormatUtils.formatSize(new File(group.getItems().get(0).getTitle()).length()));
        headerHolder.groupName.setText(group.getFolderName());
    }

    @Override
    public int getContentItemsTotal() {
        // One row per item; the library counts the header separately.
        return group.getItems().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final List<SelectableItem> items = group.getItems();
        // The item's title is used as a full file path for the thumbnail, the extension text, the
        // name and the path line.
        final SelectableItem item = group.getItems().get(position);
        final File file = new File(item.getTitle());

        // Images, videos and APKs get a thumbnail load on top of the placeholder and end up with
        // empty extension text. All other files keep the placeholder and show their extension.
        if (FileTypes.isImage(file.getPath()) || FileTypes.isVideo(file.getPath()) || FileTypes.isApk(file.getPath())) {
            itemHolder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
            itemHolder.generictext.setText(FileUtils.getFileExtension(file.getPath()));
            // cancel comes before load on the same view. In the other branch only cancel runs, so
            // a holder reused for a non-media file starts no thumbnail request.
            selector.cancel(itemHolder.genericIcon);
            selector.load(file.getPath(), itemHolder.genericIcon);
            itemHolder.generictext.setText("");
            itemHolder.genericIcon.clearColorFilter();
        } else {
            itemHolder.genericIcon.setImageBitmap(null);
            itemHolder.generictext.setText(FileUtils.getFileExtension(file.getPath()));
            itemHolder.genericIcon.clearColorFilter();
            selector.cancel(itemHolder.genericIcon);
            itemHolder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
        }
        // Both the checked and the selected state follow the item, so a rebound checkbox matches
        // the model.
        itemHolder.checkbox.setChecked(item.isChecked());
        itemHolder.checkbox.setSelected(item.isChecked());
        itemHolder.itemPath.setText(file.getPath());
        itemHolder.itemFileName.setText(file.getName());
        itemHolder.itemFileName.setContentDescription(file.getName());

        // Both listeners are replaced on every bind, so a recycled holder toggles the item it now
        // shows. The row area and the checkbox run the same toggle.
        itemHolder.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(item, items);
            }
        });

        itemHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelection(item, items);
            }
        });
    }

    /**
     * Let n be the item count and c the number checked. If c is below n-1, the tap flips the item.
     * If c equals n-1, the tap may only uncheck, and tapping the last unchecked item shows
     * group_error. If c equals n, the tap only shows the toast. For a 3-file group with 2 checked,
     * tapping a checked file unchecks it, while tapping the third file shows the toast. A
     * single-file group has c = 0 = n-1, so its one item can never be checked.
     */
    private void toggleSelection(SelectableItem item, List<SelectableItem> items) {

        int count = countSelected(items);
        // True only when at most n-2 items are checked, so flipping either way still leaves at
        // least one item unchecked.
        if (count < items.size() && count != (items.size() - 1)) {
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                item.setChecked(true);
            }
            callback.onEntryFound(group.getFolderName(), group);
        } else if (count == (items.size() - 1)) {
            // Exactly one item is unchecked here. Unchecking a checked item is allowed, but
            // checking the last unchecked one is refused. The listener is told in both cases.
            if (item.isChecked()) {
                item.setChecked(false);
            } else {
                Toast.makeText(context, R.string.group_error, Toast.LENGTH_SHORT).show();
            }
            callback.onEntryFound(group.getFolderName(), group);
        } else {
            // Reached only when every item is already checked; the listener is not called.
            Toast.makeText(context, R.string.group_error, Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Counts checked items in a linear pass over the list, run again on every toggle.
     */
    private int countSelected(List<SelectableItem> items) {
        int count = 0;
        for (SelectableItem item : items) {
            if (item.isChecked())
                count++;
        }
        return count;
    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.groupName) TextView groupName;
        @BindView(R.id.sizeTextView) TextView sizeTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.apk_icon) ImageView apkIcon;
        @BindView(R.id.picture_icon) RoundedImageView pictureIcon;
        @BindView(R.id.generic_icon) ImageView genericIcon;
        @BindView(R.id.generictext) TextView generictext;
        @BindView(R.id.iconframe) FrameLayout iconframe;
        @BindView(R.id.icon_frame_parent) RelativeLayout iconFrameParent;
        @BindView(R.id.checkbox) CheckBox checkbox;
        @BindView(R.id.itemFileName) TextView itemFileName;
        @BindView(R.id.itemPath) TextView itemPath;
        @BindView(R.id.second) RelativeLayout second;

        public ItemViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }


}
