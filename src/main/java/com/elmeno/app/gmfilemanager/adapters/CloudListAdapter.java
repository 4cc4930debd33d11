/*
 * Shows a list of ItemState entries as cloud rows in a RecyclerView. Entries that are not visible
 * are drawn as dimmed "coming soon" rows. Each enabled entry also shows how many stored Cloud rows
 * match it. The constructor injects a DaoSession through the application component, and
 * onBindViewHolder queries that session on every bind. Clicks go from a row to a static listener
 * shared by every ViewHolder; onBindViewHolder copies the adapter's listener into it, and it
 * reports the adapter position to CloudClickListener.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.db.Cloud;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.model.ItemState;

import java.util.List;

import javax.inject.Inject;

public class CloudListAdapter extends RecyclerView.Adapter<CloudListAdapter.ViewHolder> {

    private List<ItemState> clouds;
    CloudClickListener listener;

    @Inject
    DaoSession daoSession;

    /**
     * Injection has to run here because onBindViewHolder reads daoSession. The list is kept by
     * reference, so later changes to it appear only after the caller notifies the adapter.
     */
    public CloudListAdapter(List<ItemState> clouds, CloudClickListener listener) {

        ((GmFileManagerApplication) GmFileManagerApplication.getAppContext()).getAppComponent().inject(this);
        this.clouds = clouds;
        this.listener = listener;

    }

    @Override
    public CloudListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    public ItemState getItem(int position) {
        return clouds.get(position);
    }

    @Override
    public void onBindViewHolder(CloudListAdapter.ViewHolder holder, int position) {


            holder.cloudName.setText(clouds.get(position).getLabel());
            // The value from getPosition is passed as the left drawable's resource id. The zeros
            // for top, right and bottom mean no drawable on those sides.
            holder.cloudName.setCompoundDrawablesWithIntrinsicBounds(clouds.get(position).getPosition(), 0, 0, 0);
            holder.cloudName.setContentDescription(clouds.get(position).getLabel());

            // An unselected entry shows cloudSet. The not-visible branch below can hide it again
            // for the same row.
            if (!clouds.get(position).isSelected())
                holder.cloudSet.setVisibility(View.VISIBLE);

            // Not-visible entries are drawn at half opacity, with cloudSet hidden, the coming-soon
            // text shown and the layout made clickable.
            if (!clouds.get(position).isVisible()) {
                holder.cloudLayout.setClickable(true);
                holder.cloudLayout.setAlpha(0.5f);
                holder.cloudSet.setVisibility(View.GONE);
                holder.cloudComingSoonText.setVisibility(View.VISIBLE);
            } else {
                // For visible entries, the layout is clickable only when cloudLayout is itself the
                // holder's root view. The coming-soon text is hidden again in case a recycled
                // holder showed it.
                holder.cloudLayout.setClickable(holder.cloudLayout == holder.itemView);
                holder.cloudLayout.setAlpha(1f);
                holder.cloudComingSoonText.setVisibility(View.GONE);
            }

            // Counts stored Cloud rows whose datasource equals this entry's getCount value. With 3
            // matches the text is "3 " followed by the Accounts string. With no match, or when the
            // entry is not enabled, the count text is hidden.
            holder.cloudSetCount.setVisibility(View.GONE);
            if (clouds.get(position).isEnabled()) {
                int cloudCount = 0;
                // Every Cloud row is loaded from the DAO on each bind of an enabled entry, so the
                // cost of a bind grows with the size of that table.
                for (Cloud cloud : daoSession.getCloudDao().queryBuilder().list()) {
                    if (cloud.getDatasource() == clouds.get(position).getCount()) {
                        ++cloudCount;
                    }
                }
                if (cloudCount > 0) {
                    holder.cloudSetCount.setText(String.format("%s %s", cloudCount, GmFileManagerApplication.getAppContext().getString(R.string.Accounts)));
                    holder.cloudSetCount.setVisibility(View.VISIBLE);
                }
            }

            // Writes the adapter's listener into the static field on every bind. Because the field
            // is shared by all holders, clicks always go to the listener of whichever adapter
            // bound a row last.
            ViewHolder.setListener(listener);

        }

    @Override
    public int getItemCount() {
        return clouds.size();
    }


    /**
     * Holds the five bound views of one row and sends clicks on the whole row, the root view, to
     * the shared static listener.
     */
    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        @BindView(R.id.cloudListName)
        TextView cloudName;
        @BindView(R.id.cloudSet) TextView cloudSet;
        @BindView(R.id.cloudOutsideLayout) LinearLayout cloudLayout;
        @BindView(R.id.cloodComingSoonText) TextView cloudComingSoonText;
        @BindView(R.id.cloudSetCount) TextView cloudSetCount;

        private static CloudClickListener clickListener;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public static void setListener(CloudClickListener listener){
            clickListener = listener;
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives NO_POSITION while the row is being removed or is not yet
            // laid out, and clicks in that state are dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                clickListener.onCloudClick(position);
            }
        }
    }

    /**
     * Receives the adapter position of a clicked row; getItem turns it back into the ItemState.
     */
    public interface CloudClickListener {
        void onCloudClick(int position);

    }
}
