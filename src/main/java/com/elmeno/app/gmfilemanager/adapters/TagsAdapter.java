/*
 * Shows every tag as a checkable row and tracks which tags the user has selected. A row is checked
 * when a selected tag has the same name, and the matching tags collect in pendingTags as rows
 * bind. The first click switches the selection over to pendingTags, and from then on row or
 * checkbox clicks toggle the tag in that list. getSelectedTags returns the live selection, which
 * before any click is the list given to the constructor.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.db.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.ViewHolder> {

    private List<Tag> allTags;
    private List<Tag> selectedTags = new ArrayList<>();
    /**
     * Holds the allTags instances that match the selection by name, so later contains checks
     * compare against those instances and not the caller's.
     */
    private List<Tag> pendingTags = new ArrayList<>();
    private DialogItemListener listener;


    public TagsAdapter(List<Tag> allTags, List<Tag> selectedTags, DialogItemListener listener) {
        this.allTags = allTags;
        this.listener = listener;

        this.selectedTags.clear();
        // A null argument keeps the adapter's own empty list. Otherwise the caller's list is kept
        // by reference and only read until the first click replaces it.
        if (selectedTags != null)
            this.selectedTags = selectedTags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tags, parent, false);
        return new TagsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.tagHeader.setText(allTags.get(position).getTagName());
        holder.tagImage.setColorFilter(allTags.get(position).getTagColor());

        // Every bind appends matches to pendingTags once, so scrolling the same row back into view
        // does not add a tag again.
        holder.smoothCheckBox.setChecked(false, false);
        for (Tag tag : selectedTags) {
            // Matching is by tag name, not by object identity, so selected Tag objects distinct
            // from those in allTags still check their row.
            if (tag.getTagName().equals(allTags.get(position).getTagName())) {
                holder.smoothCheckBox.setChecked(true, true);
                if (!pendingTags.contains(allTags.get(position)))
                    pendingTags.add(allTags.get(position));
            }
        }

        // The listener captures the position at bind time; a rebind installs a new listener with
        // the new position.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first click, the selection becomes the list built during binding, completed
                // with the matching tags of rows not yet bound, replacing the list passed to the
                // constructor.
                if (selectedTags != pendingTags) {
                    for (Tag t : allTags) {
                        for (Tag s : selectedTags) {
                            if (s.getTagName().equals(t.getTagName()) && !pendingTags.contains(t))
                                pendingTags.add(t);
                        }
                    }
                }
                selectedTags = pendingTags;

                if (holder.smoothCheckBox.isChecked()) {
                    holder.smoothCheckBox.setChecked(false, true);
                } else {
                    holder.smoothCheckBox.setChecked(true, true);
                }
                Tag tag = allTags.get(position);

                // Membership here uses contains, that is Tag equality, unlike the name match used
                // while binding.
                if (!selectedTags.contains(tag)) {
                    selectedTags.add(tag);
                } else {
                    selectedTags.remove(tag);
                }
            }
        });

        holder.smoothCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwarding to the row makes a tap on the box run the same selection update as a
                // tap on the row.
                holder.parentLayout.performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return allTags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tagHeader)
        TextView tagHeader;
        @BindView(R.id.tagImage)
        ImageView tagImage;
        @BindView(R.id.item_tag)
        RelativeLayout parentLayout;
        @BindView(R.id.smoothy)
        SmoothCheckBox smoothCheckBox;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Returns the live list, not a copy, so after the first click a caller holding it sees later
     * toggles.
     */
    public List<Tag> getSelectedTags() {
        return selectedTags;
    }
}
