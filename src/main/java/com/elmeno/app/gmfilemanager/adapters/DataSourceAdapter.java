/*
 * Shows TransferRecord entries as rows with a round progress bar. The bar's drawable depends on
 * the saved app theme and on whether the record has any progress. setDataSources must run before
 * the RecyclerView asks for the item count, and setListener before the first click, because both
 * fields start out null. Each bind works out the downloaded share of the total bytes and draws it
 * on the bar with a minimum of 7. For the first row, the bind also saves that share to the
 * injected SharedPreferences under usedPercentage.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.ItemClickListener2;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.model.TransferRecord;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class DataSourceAdapter extends RecyclerView.Adapter<DataSourceAdapter.ViewHolder> {


    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;

    private List<TransferRecord> dataSources;
    private ItemClickListener2 listener;
    private Context context;

    @Inject
    SharedPreferences preferences;

    @Inject
    DaoSession daoSession;

    /**
     * Injection fills preferences and daoSession. The record list and the listener stay null until
     * their setters run.
     */
    public DataSourceAdapter(Context context) {
        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_dash_datasource, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;

    }

    /**
     * Keeps the list by reference without notifying the RecyclerView, so the caller has to trigger
     * a redraw after swapping it.
     */
    public void setDataSources(List<TransferRecord> dataSources) {
        this.dataSources = dataSources;
    }

    public void setListener(ItemClickListener2 listener) {
        this.listener = listener;
    }

    public TransferRecord getItem(int position) {
        return dataSources.get(position);
    }

    @Override
    public int getItemCount() {
        return dataSources.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransferRecord dataSource = dataSources.get(position);
        holder.dataSourceTextView.setContentDescription(dataSource.getUrl());
        boolean isActive = false;
        // Any progress above zero counts as active: the cloud image and the content-type line are
        // shown, and the accent drawable is chosen below.
        if (dataSource.getProgress() > 0) {
            holder.imgCloudLayout.setVisibility(View.VISIBLE);
            holder.dataSourceTextViewSub.setVisibility(View.VISIBLE);
            isActive = true;
        } else {
            holder.imgCloudLayout.setVisibility(View.GONE);
            holder.dataSourceTextViewSub.setVisibility(View.GONE);
        }
        // The theme name is read through the Prefs library, with theme_yellow as the default. A
        // name that matches none of the eight branches sets no drawable, so the bar keeps whatever
        // drawable it already had.
        String theme = Prefs.getString("app_theme",context.getString(R.string.theme_yellow));

        if (context.getString(R.string.blue_dream).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_bluedream_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_bluedream));
            }
        } else if (context.getString(R.string.dark_world).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_darkworld_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_darkworld));
            }
        } else if (context.getString(R.string.green_land).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_greenland_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_greenland));
            }
        } else if (context.getString(R.string.red_line).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_redline_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_redline));
            }
        } else if (context.getString(R.string.sweet_dream).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_colorfuldreams_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_colorfuldreams));
            }
        } else if (context.getString(R.string.dark_theme).equals(theme)) {
            // Only the dark theme also recolours both text views. The other branches leave the
            // text colours untouched.
            holder.dataSourceTextView.setTextColor(ContextCompat.getColor(context, R.color.darkThemeCategoryTextColor));
            holder.dataSourceTextViewSub.setTextColor(ContextCompat.getColor(context, R.color.darkThemeTextColor));
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_dark_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_dark));
            }
        } else if (context.getString(R.string.theme_yellow).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_yellow_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_yellow));
            }
        } else if (context.getString(R.string.gray_cloud).equals(theme)) {
            if (isActive) {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_grayclouds_accent));
            } else {
                holder.progress.setProgressDrawable(ContextCompat.getDrawable(context, R.drawable.round_progress_grayclouds));
            }
        }

        holder.dataSourceTextView.setText(dataSource.getUrl());
        holder.dataSourceTextViewSub.setText(dataSource.getContentType());
        double used = dataSource.getDownloadedBytes();
        double total = dataSource.getTotalBytes();

        // Computed in double arithmetic. With 30 bytes downloaded of 200, the value is 15.0. With
        // 0 of 0, it is NaN, which fails the test below and casts to 0.
        double percentage = used * 100 / total;
        // Values of 7 or less are drawn as 7. For 5.0 the bar shows 7 while the text below still
        // says 5.
        if (percentage > 7) {
            holder.progress.setProgress((int) percentage);
        } else {
            holder.progress.setProgress(7);
        }
        // Only row 0 stores its truncated percentage, and it is rewritten each time that row is
        // bound. apply saves the value in the background without blocking the bind.
        if (position == 0) {
            preferences.edit().putInt("usedPercentage", (int) percentage).apply();
        }


        // The shown number is the truncated percentage. For example, 25.0 shows 25 and 24.9
        // shows 24. The text is lowercased in the default locale.
        holder.usedStorageTextView.setText(context.getString(R.string.used_storage, ((int) percentage)).toLowerCase(Locale.getDefault()));

    }

    /**
     * This is an inner, non-static class so that onClick can reach the adapter's listener field.
     * It passes both the adapter position and the clicked root view to onViewAction.
     */
    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.dataSourceTextView) TextView dataSourceTextView;
        @BindView(R.id.dataSourceTextViewSub) TextView dataSourceTextViewSub;
        @BindView(R.id.usedStorageTextView) TextView usedStorageTextView;
        @BindView(R.id.progress) ProgressBar progress;
        @BindView(R.id.imgCloudLayout) LinearLayout imgCloudLayout;
        @BindView(R.id.imgCloud)
        ImageView imgCloud;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Clicks on a row that has NO_POSITION, because it is being removed or is not yet laid
            // out, are ignored.
            if (position != RecyclerView.NO_POSITION) {
                listener.onViewAction(position, view);
            }
        }
    }
}
