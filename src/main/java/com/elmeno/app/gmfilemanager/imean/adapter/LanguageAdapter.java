/*
 * Shows a list of languages in a RecyclerView, one row each with the name, a translated percentage
 * and a flag image loaded through Picasso. onCreateViewHolder inflates item_language, and
 * onBindViewHolder fills a row through bindLanguage, which also forwards row clicks to the
 * optional listener with the bound position. setLanguages swaps the backing list and refreshes
 * every row.
 */
package com.elmeno.app.gmfilemanager.imean.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.imean.base.OnItemClickListener;
import com.elmeno.app.gmfilemanager.imean.model.Language;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LanguageAdapter extends RecyclerView.Adapter{

    private Picasso picasso;

    private List<Language> languages;
    private OnItemClickListener listener;
    /**
     * A format string read once in the constructor and filled with each row's percentage.
     */
    private String translatedText;


    public LanguageAdapter(List<Language> languages, Context context, OnItemClickListener listener) {
        this.languages = languages;
        this.listener = listener;

        translatedText = context.getString(R.string.translated);
        picasso = Picasso.with(context);
    }

    public LanguageViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_language, null);

        return new LanguageViewHolder(layout);
    }


    /**
     * Positions at or past the end of the list return null instead of throwing.
     */
    public Language getLanguage(int position){
        if(position < languages.size()){
            return languages.get(position);
        }

        return null;
    }

    public void bindLanguage(LanguageViewHolder holder, final int position){

        final Language language = languages.get(position);

        // Computed in float and then truncated: 50 translated, 5 skipped and 200 total give 45 *
        // 100 / 200 = 22.5, which becomes 22. With a total of 0, a positive numerator becomes
        // Integer.MAX_VALUE and 0/0 becomes 0.
        int percentage = (int) ((((float) language.getTranslatedCount() - language.getSkippedCount()) * 100) / language.getTotalCount());

        holder.languageName.setText(language.getName());
        // "%%%s" puts a literal percent sign in front of translatedText filled with the
        // percentage.
        holder.languagePercent.setText(String.format("%%%s",
                String.format(translatedText, percentage)));

        // A reused holder may still have a load in flight for its old row, so that request is
        // cancelled before the new flag is loaded.
        picasso.cancelRequest(holder.flagImage);
        picasso.load(language.getFlagUrl())
                .placeholder(R.drawable.ic_language_black_24dp)
                .fit()
                .into(holder.flagImage);

        // The listener receives the position captured at bind time, not the holder's current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(listener != null){
                    listener.onClick(view, position);
                }
            }
        });
    }


    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLanguage((LanguageViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setLanguages(List<Language> languages){
        this.languages = languages;
        notifyDataSetChanged();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView languagePercent;
        TextView languageName;
        ImageView flagImage;

        public LanguageViewHolder(View itemView) {
            super(itemView);

            bindViews(itemView);
        }

        /**
         * Each id must exist in item_language, otherwise the field stays null and binding that row
         * fails.
         */
        private void bindViews(View itemView) {
            flagImage = (ImageView) itemView.findViewById(R.id.flagImage);
            languageName = (TextView) itemView.findViewById(R.id.languageName);
            languagePercent = (TextView) itemView.findViewById(R.id.languagePercent);
        }
    }
}
