/*
 * Adapter for the current key's translations. Each row shows the text, the vote count, the
 * author's name with the creation description, and the author's picture loaded through Picasso.
 * Clicks on the row and on its add and remove buttons are tagged with a TranslateAction and
 * passed, with the row position, to one listener. setTranslations swaps in a new list, and
 * containsTranslation and getItem answer the activity's lookups.
 */
package com.elmeno.app.gmfilemanager.imean.ui.translate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateInfo;
import com.elmeno.app.gmfilemanager.imean.base.OnItemClickListener;
import com.elmeno.app.gmfilemanager.imean.widgets.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TranslateAdapter extends RecyclerView.Adapter<TranslateAdapter.ViewHolder> {

    /**
     * Starts empty so getItemCount and containsTranslation work before the first setTranslations.
     */
    private List<TranslateInfo> translations = new ArrayList<>();
    private Picasso picasso;
    private OnItemClickListener listener;

    public TranslateAdapter(Context context) {
        // Uses the application context, so the Picasso instance is not tied to the activity.
        this.picasso = Picasso.with(context.getApplicationContext());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_translate, null, false);
        // Each holder captures the listener at creation, so setListener must run before rows are
        // created.
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TranslateInfo translate = translations.get(position);
        viewHolder.translateText.setText(translate.getTranslate());
        viewHolder.confirmCountText.setText(String.valueOf(translate.getVote().intValue()));
        // Shows the author's name and the creation description joined by " - ".
        viewHolder.translateInfo.setText(String.format("%s - %s", translate.getUser().getUserName(), translate.getCreateDateDescription()));
        // Drop any pending load for this recycled image view before starting a new one
        picasso.cancelRequest(viewHolder.translatorImage);
        picasso.load(translate.getUser().getPictureUrl()).placeholder(R.drawable.no_image).fit().into(viewHolder.translatorImage);
    }

    @Override
    public int getItemCount() {
        return translations.size();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the given list reference and redraws every row.
     */
    public void setTranslations(List<TranslateInfo> translations) {
        this.translations = translations;
        notifyDataSetChanged();
    }

    /**
     * Skips entries with no text and requires an exact match; returns false for an empty list.
     */
    public boolean containsTranslation(String text) {
        for (TranslateInfo translate : translations) {
            if (translate.getTranslate() != null && translate.getTranslate().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null only when pos is at or past the end of the list.
     */
    public TranslateInfo getItem(int pos) {
        if (pos < this.translations.size()) {
            return this.translations.get(pos);
        } else {
            return null;
        }
    }

    /**
     * A static class, so the listener is passed in through the constructor rather than read from
     * the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RoundedImageView translatorImage;
        private TextView translateText;
        private TextView translateInfo;
        private TextView confirmCountText;
        private ImageButton removeButton;
        private ImageButton addButton;
        private OnItemClickListener listener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            bindViews();
            this.listener = listener;
            addButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        private void bindViews() {
            translatorImage = (RoundedImageView) itemView.findViewById(R.id.translatorImage);
            translateText = (TextView) itemView.findViewById(R.id.translate);
            translateInfo = (TextView) itemView.findViewById(R.id.translateInfo);
            confirmCountText = (TextView) itemView.findViewById(R.id.confirmCount);
            removeButton = (ImageButton) itemView.findViewById(R.id.removeConfirm);
            addButton = (ImageButton) itemView.findViewById(R.id.addConfirm);
        }

        @Override
        public void onClick(View v) {
            // The tag tells the listener which part of the row was clicked
            if (v.getId() == R.id.addConfirm) {
                v.setTag(TranslateAction.CONFIRM);
            } else if (v.getId() == R.id.removeConfirm) {
                v.setTag(TranslateAction.REMOVE);
            } else {
                v.setTag(TranslateAction.ITEM);
            }
            // getAdapterPosition() is passed as the row position, which the activity uses with
            // getItem and in rate requests.
            listener.onClick(v, getAdapterPosition());
        }
    }

    /**
     * The action a row click stands for, set as the clicked view's tag.
     */
    enum TranslateAction {
        ITEM, CONFIRM, REMOVE
    }
}
