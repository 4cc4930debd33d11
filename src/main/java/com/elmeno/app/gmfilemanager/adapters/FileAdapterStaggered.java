/*
 * Shows file items as square cards in a RecyclerView grid, with thumbnails, optional tag icons and
 * a checkbox-based selection. Each bind sizes the card from the width read once in the
 * constructor, picks the thumbnail key, rebuilds tag icons from the database and sets click
 * handling by mode. In mode 1 a click flips the item's readable flag, which doubles as its
 * selected state, updates selectedItems, tells the listener and rebinds the position. That rebind
 * then checks the box and shrinks the image, or undoes both; other modes forward clicks to the
 * item listener.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.refactor.library.SmoothCheckBox;

import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.core.callbacks.SelectionCallback;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.db.TagDao;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;
import com.elmeno.app.gmfilemanager.utils.thumbnail.ThumbnailTaskManager;

import java.util.ArrayList;
import java.util.List;

public class FileAdapterStaggered extends RecyclerView.Adapter<FileAdapterStaggered.ViewHolder> {

    /**
     * Sent to selectionCallback.onPageSelected on plain clicks; nothing here changes it from 0.
     */
    private int callbackId = 0;
    /**
     * 1 is selection mode, while 0, 2 and 3 forward clicks; it is unboxed by the switch and
     * comparisons, so it must not be null.
     */
    private Integer mode;
    private Drawable placeholderDrawable;
    private ThumbnailLoader thumbnailLoader;
    private DialogItemListener itemClickListener;
    private SelectionCallback selectionCallback;
    /**
     * cancelAll is called on it whenever a holder is recycled.
     */
    private ThumbnailTaskManager clickHandler;
    private List<FileItem> items;
    /**
     * Items toggled on in mode 1, in the order they were selected; the whole list goes to
     * onListChanged after each toggle.
     */
    private List<FileItem> selectedItems;
    private int screenLayout;
    /**
     * Transparent; it is put on checkLayout at every bind so a reused card keeps no highlight.
     */
    private int checkedColor;
    private boolean showTags;
    /**
     * Theme primary colour, used to tint the placeholder on API levels below 21.
     */
    private int grayFilterColor;
    private DaoSession daoSession;
    private int spanCount;

    /**
     * Screen size and colours are read from the context once, here; spanCount gets the display
     * width in pixels.
     */
    public FileAdapterStaggered(Context context, List<FileItem> items, Integer mode, DaoSession daoSession,
                                boolean showTags, ThumbnailLoader thumbnailLoader, DialogItemListener itemClickListener) {
        this.items = items;
        this.mode = mode;
        this.daoSession = daoSession;
        this.showTags = showTags;
        this.thumbnailLoader = thumbnailLoader;
        this.itemClickListener = itemClickListener;
        this.selectedItems = new ArrayList<>();
        this.clickHandler = new ThumbnailTaskManager();
        this.placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.ic_photo_black_24dp);
        this.screenLayout = context.getResources().getConfiguration().screenLayout;
        this.spanCount = context.getResources().getDisplayMetrics().widthPixels;
        this.checkedColor = ContextCompat.getColor(context, android.R.color.transparent);
        this.grayFilterColor = ThemeUtils.getThemeColor(R.attr.colorPrimary);
    }

    private int getSpanCount() {
        return spanCount;
    }

    /**
     * Holds the item_photo views; the constructor binds every annotated field, so onBindViewHolder
     * can use them directly.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.image)
        ImageView imageView;
        @BindView(R.id.check_icon_grid)
        ImageView checkIcon;
        @BindView(R.id.checkbox)
        SmoothCheckBox checkbox;

        @BindView(R.id.checkLayout)
        RelativeLayout checkLayout;
        @BindView(R.id.photoFolderName)
        RelativeLayout photoFolderName;
        @BindView(R.id.firstline)
        TextView firstline;
        @BindView(R.id.item_photo_tag_layout)
        LinearLayout photoTagLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * viewType is ignored and each holder inflates item_photo, using parent for layout params
     * without attaching the view; the RecyclerView attaches it.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Drops the card's listeners so a pooled holder holds no handler tied to its old position,
     * then cancels every task of the adapter-wide ThumbnailTaskManager, not only this holder's.
     */
    @Override
    public void onViewRecycled(ViewHolder holder) {
        if (holder.cardView != null) {
            holder.cardView.setOnClickListener(null);
            holder.cardView.setOnLongClickListener(null);
        }
        clickHandler.cancelAll();
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is captured by the click listener below, so a click acts on the index this card
        // was last bound to.
        final FileItem item = items.get(position);
        holder.checkLayout.setBackgroundColor(checkedColor);
        holder.imageView.setImageDrawable(placeholderDrawable);

        if (Build.VERSION.SDK_INT < 21) {
            holder.imageView.setColorFilter(grayFilterColor);
        }

        // Cards are square and sized from the stored width w: on xlarge screens (w - 416) / 4 -
        // 32, e.g. 1600 gives 264; otherwise w / 3 - 4, e.g. 1080 gives 356. Integer division
        // truncates.
        ViewGroup.LayoutParams params = holder.cardView.getLayoutParams();
        if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            params.width = (getSpanCount() - 416) / 4 - 32;
            params.height = (getSpanCount() - 416) / 4 - 32;
        } else {
            params.width = getSpanCount() / 3 - 4;
            params.height = getSpanCount() / 3 - 4;
        }

        holder.cardView.setLayoutParams(params);

        final ImageView imageView = holder.imageView;

        // Items with a parent name load by it and show the folder label with their path, unless
        // the parent path is exactly "music"; those load by their own name, as items without a
        // parent name do.
        if (item.getParentName() != null && !item.getParentName().isEmpty()) {
            if ("music".equals(item.getParentPath())) {
                thumbnailLoader.load(item.getName(), holder.imageView);
                holder.photoFolderName.setVisibility(View.GONE);
            } else {
                thumbnailLoader.load(item.getParentName(), holder.imageView);
                holder.photoFolderName.setVisibility(View.VISIBLE);
                holder.firstline.setText(item.getPath());
            }
        } else {
            thumbnailLoader.load(item.getName(), holder.imageView);
            holder.photoFolderName.setVisibility(View.GONE);
        }

        holder.imageView.clearColorFilter();

        holder.checkIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorAccent));
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 toggles selection; 0, 2 and 3 notify selectionCallback if one is set and
                // then report the click; any other mode ignores the click.
                switch(mode) {
                    case 1:
                        toggleSelection(imageView, position);
                        break;
                    case 0:
                    case 2:
                    case 3:
                        if (FileAdapterStaggered.this.selectionCallback != null) {
                            FileAdapterStaggered.this.selectionCallback.onPageSelected(FileAdapterStaggered.this.callbackId);
                        }
                        itemClickListener.onItemClick2(view, position);
                        break;
                }
            }
        });

        // Clearing first stops a rebound holder from piling up icons from earlier binds.
        holder.photoTagLayout.removeAllViewsInLayout();
        if (showTags) {
            if (items.get(position).isStarred()) {
                // Tags are matched on FilePath equal to the item's name, and the query runs again
                // on every bind of a starred item while showTags is on.
                List<Tag> tags = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.FilePath.eq(items.get(position).getName())).list();
                for (Tag tag : tags) {
                    ImageView tagImage = new ImageView(GmFileManagerApplication.getAppContext());
                    tagImage.setImageDrawable(ContextCompat.getDrawable(GmFileManagerApplication.getAppContext(), R.drawable.ic_label_black_24dp));
                    tagImage.setColorFilter(tag.getTagColor());
                    LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Equal weights split the row's leftover width evenly between the icons.
                    tagParams.weight = 1;
                    holder.photoTagLayout.addView(tagImage, tagParams);
                }
            }
        }

        // The readable flag is the selected state: a selected item gets a checked box and an image
        // shrunk to 0.8 scale over 350 ms.
        if (mode == 1) {
            holder.checkbox.setVisibility(View.VISIBLE);
            if (item.isReadable()) {
                // The box is made non-clickable, so it only shows the state set here.
                holder.checkbox.setClickable(false);
                holder.checkbox.setChecked(true, true);
                PropertyValuesHolder alphaProp = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f);
                PropertyValuesHolder senderPickScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.imageView, alphaProp, senderPickScaleY);
                objectAnimator.setDuration(350);
                objectAnimator.start();
                // setAutoCancel exists only from API 18, so older devices skip it.
                if (Build.VERSION.SDK_INT >= 18) {
                    objectAnimator.setAutoCancel(true);
                }
            } else {
                holder.checkbox.setChecked(false, true);
                holder.checkbox.setClickable(false);
                // The image is animated back to 1 only when its scale equals exactly the 0.8 end
                // value; a view already at 1 is left alone.
                if (holder.imageView.getScaleX() == 0.8f) {
                    PropertyValuesHolder alphaProp = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
                    PropertyValuesHolder senderPickScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.imageView, alphaProp, senderPickScaleY);
                    objectAnimator.setDuration(350);
                    objectAnimator.start();
                    if (Build.VERSION.SDK_INT >= 18) {
                        objectAnimator.setAutoCancel(true);
                    }
                }
            }
        } else {
            // Outside mode 1 the box is hidden and cleared, and any shrink left from selection is
            // undone.
            holder.checkbox.setClickable(false);
            holder.checkbox.setChecked(false, true);
            holder.checkbox.setVisibility(View.GONE);
            if (holder.imageView.getScaleX() == 0.8f) {
                PropertyValuesHolder alphaProp = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
                PropertyValuesHolder senderPickScaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(holder.imageView, alphaProp, senderPickScaleY);
                objectAnimator.setDuration(350);
                objectAnimator.start();
                if (Build.VERSION.SDK_INT >= 18) {
                    objectAnimator.setAutoCancel(true);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Flips the item's readable flag and adds it to or removes it from selectedItems to match
     * (removal goes by equals). It then reports the whole list and rebinds the position so
     * onBindViewHolder redraws the box and scale.
     */
    private void toggleSelection(ImageView imageView, int position) {
        if (!items.get(position).isReadable()) {
            selectedItems.add(items.get(position));
            items.get(position).setReadable(true);
        } else {
            selectedItems.remove(items.get(position));
            items.get(position).setReadable(false);
        }
        itemClickListener.onListChanged(selectedItems);
        notifyItemChanged(position);
    }

    // Every position gets its own view type
    @Override
    public int getItemViewType(int position) {
        // Holders are reused only for equal view types, so a holder is recycled only back into its
        // own position.
        return position;
    }
}
