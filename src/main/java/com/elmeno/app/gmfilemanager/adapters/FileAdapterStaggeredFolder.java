/*
 * Shows folders as square photo cards in a RecyclerView grid and lets the user pick several in
 * selection mode. Each bind measures the screen through the Activity window, sizes the card,
 * cancels and restarts the thumbnail load, and restores the highlight from the item's readable
 * flag. Clicks in mode 1 and long presses in mode 0 toggle selection, which flips the check icon,
 * the flag and selectedItems and reports the list to the ExplorerActivity. Other clicks go to the
 * item listener, and the context must be an ExplorerActivity.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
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
import com.elmeno.app.gmfilemanager.core.callbacks.SelectionCallback;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class FileAdapterStaggeredFolder extends RecyclerView.Adapter<FileAdapterStaggeredFolder.ViewHolder> {

    private LayoutInflater inflater;
    private DialogItemListener itemClickListener;
    private List<FileItem> items;
    /**
     * Folders toggled on, in selection order; the whole list is passed to
     * ExplorerActivity.onSelectionChanged.
     */
    private List<FileItem> selectedItems;
    private Context context;
    private ThumbnailLoader thumbnailLoader;
    /**
     * 1 is selection mode, while 0, 2 and 3 forward clicks; it is unboxed in switches and
     * comparisons, so it must not be null.
     */
    private Integer mode;
    private SelectionCallback selectionCallback;
    private int callbackId = 0;

    /**
     * Same item_photo views as the file adapter's holder, minus the checkbox and tag layout; bound
     * in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.check_icon_grid)
        ImageView checkIcon;
        @BindView(R.id.checkLayout)
        RelativeLayout checkLayout;
        @BindView(R.id.photoFolderName)
        RelativeLayout photoFolderName;
        @BindView(R.id.firstline)
        TextView firstline;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public FileAdapterStaggeredFolder(Context context, List<FileItem> items, Integer mode,
                                      ThumbnailLoader thumbnailLoader, DialogItemListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.mode = mode;
        this.thumbnailLoader = thumbnailLoader;
        this.itemClickListener = itemClickListener;
        this.selectedItems = new ArrayList<>();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Reads the current display width in pixels through the window manager; a context that is not
     * an Activity throws ClassCastException at the cast.
     */
    private static int getScreenWidth(Context context) {
        int x;
        Point size = new Point();
        ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
        x = size.x;
        return x;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        FileItem item = items.get(position);
        //Fallback to the default photo icon
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_photo_black_24dp));

        if (Build.VERSION.SDK_INT < 21) {
            holder.imageView.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        }
        //Resize CardView proportionally
        ViewGroup.LayoutParams _params = holder.cardView.getLayoutParams();
        // Same square sizing as the file adapter, with the width queried on each use: e.g. 1080 px
        // on a normal screen gives 356 px sides, and 1600 px on xlarge gives 264.
        if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            _params.width = (getScreenWidth(context) - 416) / 4 - 32;
            _params.height = (getScreenWidth(context) - 416) / 4 - 32;
        } else {
            _params.width = getScreenWidth(context) / 3 - 4;
            _params.height = getScreenWidth(context) / 3 - 4;
        }
        holder.cardView.setLayoutParams(_params);
        //Reset
        thumbnailLoader.cancel(holder.imageView);
        //Load thumbnails
        if (item.getParentName() != null && !item.getParentName().isEmpty()) {
            // Folders with a parent name load by it and show the label with their path; others
            // load by their own name and hide the label.
            thumbnailLoader.load(item.getParentName(), holder.imageView);
            holder.photoFolderName.setVisibility(View.VISIBLE);
            holder.firstline.setText(item.getPath());

        } else {
            thumbnailLoader.load(item.getName(), holder.imageView);
            holder.photoFolderName.setVisibility(View.GONE);
        }
        holder.imageView.clearColorFilter();
        //Configure card views
        holder.checkIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorAccent));
        // In mode 1 the readable flag restores the check icon and grey background, which is how a
        // recycled card shows the right selection state.
        if (mode == 1) {
            if (item.isReadable()) {
                holder.checkIcon.setClickable(false);
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.disabledDarkText));
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } else {
            holder.checkIcon.setVisibility(View.GONE);
            holder.checkLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        //Click handler
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind: mode 1 toggles selection, 0, 2 and 3 notify
                // selectionCallback if set and report the click, and other modes do nothing.
                switch(mode) {
                    case 1:
                        toggleFolderSelection(holder.checkIcon, position, holder.checkLayout);
                        break;
                    case 0:
                    case 2:
                    case 3:
                        if (FileAdapterStaggeredFolder.this.selectionCallback != null) {
                            FileAdapterStaggeredFolder.this.selectionCallback.onPageSelected(FileAdapterStaggeredFolder.this.callbackId);
                        }
                        itemClickListener.onItemClick2(view, position);
                        break;
                }
            }
        });
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Mode 0: the long press toggles this folder and is reported to the listener;
                // returning true consumes it, so no click follows.
                if (mode == 0) {
                    toggleFolderSelection(holder.checkIcon, position, holder.checkLayout);
                    itemClickListener.onItemLongClick(view, position);
                    return true;
                } else if (mode == 1) {
                    selectedItems.remove(items.get(position));
                    itemClickListener.onItemLongClick(view, position);
                    for (FileItem _i : items) {
                        _i.setReadable(false);
                    }
                    return true;
                }
                // In other modes the long press is not consumed.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Decides the current state from the check icon's visibility, not the readable flag, then sets
     * icon, flag, background and selectedItems to the opposite and reports the list. Bind keeps
     * icon and flag in step: it sets the icon from the flag in mode 1 and hides it otherwise.
     */
    private void toggleFolderSelection(ImageView checkIcon, int position, RelativeLayout checkLayout) {
        if (checkIcon.getVisibility() == View.VISIBLE) {
            checkIcon.setVisibility(View.GONE);
            selectedItems.remove(items.get(position));
            items.get(position).setReadable(false);
            checkLayout.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        } else {
            selectedItems.add(items.get(position));
            checkIcon.setVisibility(View.VISIBLE);
            items.get(position).setReadable(true);
            checkLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.disabledDarkText));
        }
        ((ExplorerActivity)context).onSelectionChanged(selectedItems);
    }
}
