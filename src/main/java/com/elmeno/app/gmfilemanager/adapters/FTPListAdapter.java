/*
 * Shows a fixed array of connection-type titles, each with a matching icon. A tap reports a type
 * code to the DialogItemListener. Rows map to codes in order, except that positions from 3 upward
 * skip one code.
 */
package com.elmeno.app.gmfilemanager.adapters;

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

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;

public class FTPListAdapter extends RecyclerView.Adapter<FTPListAdapter.ViewHolder> {
    /**
     * One row per title; getItemCount returns the array's length.
     */
    private String[] titles;
    private DialogItemListener listener;

    public FTPListAdapter(String[] titles, DialogItemListener listener) {
        this.titles = titles;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ftp_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        this.bindHolder(viewHolder, position);
    }

    public void bindHolder(ViewHolder holder, final int position) {
        // Positions from 3 upward shift by one. Rows 0, 1 and 2 give codes 0, 1 and 2, and row 3
        // gives 4 (lan), so code 3 never appears. The title still comes from titles[position].
        final int pos = position > 2 ? position + 1 : position;

        holder.title.setText(titles[position]);

        int type = -1;

        switch (pos) {
            case 0:
                type = R.drawable.ic_ftp;
                break;
            case 1:
                type = R.drawable.ic_sftp;
                break;
            case 2:
            case 3:
                type = R.drawable.ic_ftps;
                break;
            case 4:
                type = R.drawable.ic_lan;
                break;
        }

        // The icon is resolved with the application context, because this adapter holds no Context
        // of its own.
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(GmFileManagerApplication.getAppContext(), type));

        holder.ftpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives pos, the shifted code, not the row index; tapping row 3
                // reports 4.
                listener.onItemClick2(v, pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.titles.length;
    }

    /**
     * Static, so holders keep no reference to the adapter; all three views are required in
     * ftp_item.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageView)
        ImageView imageView;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.ftpItem)
        RelativeLayout ftpItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
