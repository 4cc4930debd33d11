/*
 * Lists every tag with its name and color tint, and gives each row an edit button and a delete
 * button. Both buttons report to the same DialogItemListener through onItemClick2 with the clicked
 * view and the row's position, so the listener tells the two actions apart by the view.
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

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.db.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagsEditAdapter extends RecyclerView.Adapter<TagsEditAdapter.ViewHolder> {
    private List<Tag> allTags;
    private DialogItemListener listener;
    private List<Tag> selectedTags = new ArrayList<>();

    public TagsEditAdapter(List<Tag> allTags, List<Tag> selectedTags, DialogItemListener listener) {
        this.allTags = allTags;
        this.listener = listener;

        this.selectedTags.clear();
        if (selectedTags != null)
            this.selectedTags = selectedTags;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_tags, parent, false);
        return new TagsEditAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.tagEditHeader.setText(allTags.get(position).getTagName());
        holder.tagEditImage.setColorFilter(allTags.get(position).getTagColor());

        // The position is the one at bind time; each rebind replaces both listeners, so the
        // captured value follows the row's current data.
        holder.tagEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // listener must be non-null by the time a button is clicked, because it is called
                // here without a check.
                listener.onItemClick2(v, position);
            }
        });

        holder.tagEditDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick2(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return allTags.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tagEditButton)
        ImageView tagEditButton;
        @BindView(R.id.tagEditDeleteButton)
        ImageView tagEditDeleteButton;
        @BindView(R.id.tagEditImage)
        ImageView tagEditImage;
        @BindView(R.id.tagEditHeader)
        TextView tagEditHeader;
        @BindView(R.id.item_tag)
        RelativeLayout parentLayout;

        /**
         * ButterKnife.bind fills all five annotated fields once per holder, so onBindViewHolder
         * only sets text, tint and listeners.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
