/*
 * Adapter for the horizontal list of a key's existing translations, one text per row. Row clicks
 * go to the listener with the adapter position. containsTranslation lets the activity decide
 * between the confirm and save labels.
 */
package com.elmeno.app.gmfilemanager.imean.ui.onetranslate;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.api.translation.TranslateInfo;
import com.elmeno.app.gmfilemanager.imean.base.OnItemClickListener;

import java.util.List;

public class OneTranslateAdapter extends RecyclerView.Adapter<OneTranslateAdapter.ViewHolder> {

    /**
     * Uses the list passed to the constructor as is; the adapter never replaces it.
     */
    private List<TranslateInfo> translations;
    private OnItemClickListener listener;

    public OneTranslateAdapter(List<TranslateInfo> translations, OnItemClickListener listener) {
        this.translations = translations;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the row's root are not taken from the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_one_translate, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        TranslateInfo translate = translations.get(position);
        viewHolder.translateText.setText(translate.getTranslate());
    }

    @Override
    public int getItemCount() {
        return translations.size();
    }

    /**
     * Returns true at the first exact, case-sensitive match and false for an empty list.
     */
    public boolean containsTranslation(String text) {
        for (TranslateInfo translateInfo : translations) {
            if (translateInfo.getTranslate().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An inner class, so it reaches the adapter's listener directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView translateText;

        ViewHolder(View view) {
            super(view);
            translateText = (TextView) view.findViewById(R.id.translate);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition() is passed to the listener as the row position.
            listener.onClick(v, getAdapterPosition());
        }
    }
}
