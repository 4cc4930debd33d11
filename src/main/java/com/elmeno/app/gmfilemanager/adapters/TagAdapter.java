/*
 * Shows a list of tags as item_tag rows, each with a color-tinted image and, when displayMode is
 * 0, the tag's name. displayMode is fixed at construction and is also returned as the view type
 * for every position, so all rows of one adapter share a single view type.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Tag;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.ViewHolder> {

    private List<Tag> tags;
    private int displayMode;


    public TagAdapter(List<Tag> tags, int displayMode) {
        this.tags = tags;
        this.displayMode = displayMode;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tag tag = tags.get(position);
        // Any nonzero mode sets empty text instead of the name, so only mode 0 shows tag names.
        if (displayMode != 0) {
            holder.tagText.setText("");
        } else {
            holder.tagText.setText(tag.getTagName());
        }
        // The tint is applied in every mode, so the color alone identifies a tag when names are
        // hidden.
        holder.tagImage.setColorFilter(tag.getTagColor());
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores this value and inflates the same layout whatever the mode.
        return displayMode;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tagText)
        TextView tagText;
        @BindView(R.id.tagImage)
        ImageView tagImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
