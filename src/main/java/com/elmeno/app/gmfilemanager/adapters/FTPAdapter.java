/*
 * Lists saved Ftp connections, one row each, with an icon for the connection type, the alias
 * formatted by FormatUtils and the host. Tapping the row reports the position to the
 * ItemClickListener2. The edit icon opens FTPTabbedView with that entry passed along as JSON.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.content.Intent;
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
import com.elmeno.app.gmfilemanager.db.Ftp;
import com.elmeno.app.gmfilemanager.ftp.FTPTabbedView;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.google.gson.Gson;

import java.util.List;

public class FTPAdapter extends RecyclerView.Adapter<FTPAdapter.ViewHolder> {
    private List<Ftp> ftpList;
    private Context context;
    private ItemClickListener2 listener;

    /**
     * The inflater parameter is not kept; inflateHolder inflates with the parent's context
     * instead.
     */
    public FTPAdapter(List<Ftp> ftpList, LayoutInflater inflater, Context context, ItemClickListener2 listener) {
        this.ftpList = ftpList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nav_drawer_ftp_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        this.bindHolder(viewHolder, position);
    }

    /**
     * The connection type picks the icon: 0 is ftp, 1 is sftp, 2 and 3 share ftps, and 4 is lan.
     * Any other value leaves resource at -1, and that value is passed to getDrawable as it is.
     */
    public void bindHolder(ViewHolder holder, final int position) {
        int resource = -1;

        switch (this.ftpList.get(position).getConnectionType()) {
            case 0:
                resource = R.drawable.ic_ftp;
                break;
            case 1:
                resource = R.drawable.ic_sftp;
                break;
            case 2:
            case 3:
                resource = R.drawable.ic_ftps;
                break;
            case 4:
                resource = R.drawable.ic_lan;
                break;
        }

        holder.image.setImageDrawable(ContextCompat.getDrawable(this.context, resource));

        holder.itemName.setText(FormatUtils.formatName(this.ftpList.get(position).getAlias()));
        holder.emailTextView.setText(ftpList.get(position).getHost());
        // Both listeners are created again on every bind and capture the position they were bound
        // with, not the holder's current position.
        holder.cloudItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewAction(position, v);
            }
        });

        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with the whole Ftp entry serialized by Gson under the extra key
                // "ftp".
                context.startActivity(
                        new Intent(context, FTPTabbedView.class)
                                .putExtra("ftp", new Gson().toJson(ftpList.get(position)))
                );
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.ftpList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cloudItemLayout)
        RelativeLayout cloudItemLayout;

        @BindView(R.id.image)
        ImageView image;

        @BindView(R.id.itemName)
        TextView itemName;

        @BindView(R.id.emailTextView)
        TextView emailTextView;

        @BindView(R.id.modifyButton)
        ImageView modify;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
