/*
 * Shows Cloud entries as rows with the account e-mail, a service label and a service icon, and
 * reports the Cloud of a tapped row to an OnCloudSelectedListener. onBindViewHolder maps each
 * Cloud's datasource code to a drawable and a string resource through one switch, loading them
 * through GmFileManagerApplication's application context. ViewHolder is an inner class, so its
 * click handler reads the adapter's list and listener directly.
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

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Cloud;

import java.util.List;

public class MenuCloudListAdapter extends RecyclerView.Adapter<MenuCloudListAdapter.ViewHolder> {

    /**
     * Kept by reference. Clicks and binds both index into it, so edits must be followed by a
     * notify call.
     */
    private List<Cloud> clouds;
    /**
     * Called on every row tap without a null check, so it must not be null.
     */
    private OnCloudSelectedListener listener;

    public MenuCloudListAdapter(List<Cloud> clouds, OnCloudSelectedListener listener) {
        this.clouds = clouds;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent's context, while binding loads resources through
        // the application context.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cloud_list_navigation, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The name view shows the e-mail; the accessibility description set further down names the
        // service instead.
        holder.cloudName.setText(clouds.get(position).getEmail());
        String description;
        // Each listed code sets its own drawable and string resource, and that string also becomes
        // the description. For example, code 12 matches its own case, while code 1 falls through
        // to default.
        switch (clouds.get(position).getDatasource()) {
            case 2:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.ic_google_drive));
                holder.cloudListDataSource.setText(R.string.google_drive);
                description = GmFileManagerApplication.getAppContext().getString(R.string.google_drive);
                break;
            case 3:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.ic_onedrive));
                holder.cloudListDataSource.setText(R.string.one_drive);
                description = GmFileManagerApplication.getAppContext().getString(R.string.one_drive);
                break;
            case 11:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.ic_box_launcher));
                holder.cloudListDataSource.setText(R.string.box);
                description = GmFileManagerApplication.getAppContext().getString(R.string.box);
                break;
            case 5:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.ic_dropbox));
                holder.cloudListDataSource.setText(R.string.dropbox);
                description = GmFileManagerApplication.getAppContext().getString(R.string.dropbox);
                break;
            case 7:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.facebook));
                holder.cloudListDataSource.setText(R.string.facebook);
                description = GmFileManagerApplication.getAppContext().getString(R.string.facebook);
                break;
            case 4:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.ic_yandex));
                holder.cloudListDataSource.setText(R.string.yandex_drive);
                description = GmFileManagerApplication.getAppContext().getString(R.string.yandex_drive);
                break;
            case 12:
                holder.cloudListImage.setImageDrawable(GmFileManagerApplication.getAppContext().getResources().getDrawable(R.drawable.ic_mega_cloud));
                holder.cloudListDataSource.setText(R.string.mega_cloud);
                description = GmFileManagerApplication.getAppContext().getString(R.string.mega_cloud);
                break;
            // Unlisted codes leave the image and label as they were and give both views an empty
            // description.
            default:
                description = "";
                break;
        }

        // The image and name views get the same description, so accessibility reads the service
        // name for both.
        holder.cloudListImage.setContentDescription(description);
        holder.cloudName.setContentDescription(description);
    }

    @Override
    public int getItemCount() {
        return clouds.size();
    }

    /**
     * Non-static so that onClick can reach the enclosing adapter's clouds and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cloudListName)
        TextView cloudName;
        @BindView(R.id.cloudListDataSource)
        TextView cloudListDataSource;
        @BindView(R.id.cloudListImage)
        ImageView cloudListImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The click handler is attached once, when the holder is created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up at click time, so it follows moves in the list. A
                    // click while the position is unknown (NO_POSITION) is ignored.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        listener.onCloudSelected(clouds.get(position));
                    }
                }
            });

        }
    }

    /**
     * Receives the Cloud at the tapped position, read from the adapter's list at click time.
     */
    public interface OnCloudSelectedListener {
        public void onCloudSelected(Cloud cloud);
    }

}
