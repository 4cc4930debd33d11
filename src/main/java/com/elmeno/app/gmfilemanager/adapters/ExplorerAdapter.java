/*
 * Shows a list of FileItem rows in a RecyclerView in one of three layouts (grid, photo or plain
 * list), all chosen by a single viewType. It also keeps a multi-select state over those rows.
 * Binding fills in the name, the date and size, tags queried from the DaoSession, a selection
 * checkbox, and a thumbnail loaded through Glide or the IconLoader. Each FileItem's readable flag
 * marks whether it is selected, and selectedItems holds the same items. toggleSelection, selectAll
 * and clearSelection keep the two in step and report to the DialogItemListener. setSelectionMode
 * switches every row between normal and selecting display with a full refresh.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

import com.bumptech.glide.Glide;
import com.elmeno.app.gmfilemanager.GmFileManagerApplication;
import com.elmeno.app.gmfilemanager.R;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.core.callbacks.DialogItemListener;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.db.TagDao;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.thumbnail.IconLoader;

import java.util.ArrayList;
import java.util.List;

public class ExplorerAdapter extends RecyclerView.Adapter<ExplorerAdapter.ViewHolder> {
    /**
     * 0 means normal browsing and 1 means selection mode; bindItem and animateSelection read it
     * for every row.
     */
    private int selectionMode = 0;

    private List<FileItem> fileItems;
    /**
     * Every item added here also gets setReadable(true), and toggling it off removes it again.
     */
    private List<FileItem> selectedItems = new ArrayList<>();

    private IconLoader iconLoader;
    private Context context;

    private DialogItemListener listener;

    /**
     * One layout for every row: 1 is grid, 2 is photo, any other value is the plain list item.
     * getItemViewType returns this for each position.
     */
    private int viewType;

    /**
     * Row background outside selection mode: white with zero alpha, so nothing shows.
     */
    private int transparentColor;

    /**
     * Row background while selecting: white at alpha 0x1A, which is 26/255 or about 10% opacity.
     */
    private int highlightColor;

    /**
     * Localized word that follows a folder's count in the size column.
     */
    private String itemLabel;

    /**
     * Read only once, in the constructor, from the isTagVisible key with a default of true. A
     * later change to the preference takes effect only in a newly built adapter.
     */
    private boolean tagVisible;

    private final DaoSession daoSession;

    /**
     * Navigation history; findLastPathIndex searches the listed items for its last entry.
     */
    private ArrayList<String> pathStack;

    public ExplorerAdapter(final Context context, int viewType, List<FileItem> fileItems,
                           IconLoader iconLoader, final DaoSession daoSession,
                           DialogItemListener listener, ArrayList<String> pathStack) {
        this.viewType = viewType;
        this.fileItems = fileItems;
        this.iconLoader = iconLoader;
        this.context = context;
        // The placeholder is set before any row is bound, so icons that are still loading show the
        // refresh drawable.
        this.iconLoader.setPlaceholder(R.drawable.ic_refresh_black_24dp);
        this.listener = listener;
        this.daoSession = daoSession;
        this.pathStack = pathStack;

        tagVisible = PreferenceManager.getDefaultSharedPreferences(GmFileManagerApplication.getAppContext())
                .getBoolean("isTagVisible", true);

        initResources(context);
    }

    /*
    * => Initialize resources;
    * colors, drawables, tints, labels*/
    private void initResources(Context context) {
        transparentColor = Color.parseColor("#00FFFFFF");
        highlightColor = Color.parseColor("#1AFFFFFF");
        // Below API 21, the folder drawable is filtered with the theme's primary color using
        // DST_IN. On newer versions, the circle folder drawable is only fetched.
        if (Build.VERSION.SDK_INT < 21) {
            //Primary color for below lolipop
            ContextCompat.getDrawable(context, R.drawable.ic_folder_black_24dp)
                    .setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary), PorterDuff.Mode.DST_IN);
        } else {
            ContextCompat.getDrawable(context, R.drawable.ic_folder_circle);
        }

        this.itemLabel = context.getString(R.string.item);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public ExplorerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    /**
     * Maps viewType to a layout: 1 gives item_explorer_grid, 2 gives item_explorer_photo, and 0 or
     * any other value gives item_file. Every holder is given the adapter's listener.
     */
    public ExplorerAdapter.ViewHolder inflateHolder(ViewGroup parent, int viewType) {
        int layout;

        if (viewType == 1) {
            layout = R.layout.item_explorer_grid;
        } else if (viewType == 2) {
            layout = R.layout.item_explorer_photo;
        } else {
            layout = R.layout.item_file;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new ExplorerAdapter.ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        this.bindItem(viewHolder, position);
    }

    /**
     * Holders are recycled, so each optional view that is shown for one item is set again here for
     * every other item: the tag strip, the checkbox, the properties icon and the background.
     */
    public void bindItem(ViewHolder holder, int position) {
        final FileItem item = fileItems.get(position);

        holder.itemFileName.setText(item.getPath());

        // Photo rows animate their selection scale and show the folder-name strip only for
        // directories. The other layouts show the modified date and the size instead.
        if (viewType == 2) {

            animateSelection(holder.genericIcon, item);

            if (item.isDirectory()) {
                if (holder.photoFolderName != null) {
                    holder.photoFolderName.setVisibility(View.VISIBLE);
                }

                holder.itemFileName.setText(item.getPath());

            } else {
                if (holder.photoFolderName != null) {
                    holder.photoFolderName.setVisibility(View.GONE);
                }
            }

        } else {

            if (holder.itemFileDate != null & item.getModifiedDate() != null) {
                holder.itemFileDate.setText(FormatUtils.formatDate(item.getModifiedDate()));
            }

            // A size is shown for files, and for a directory only when getCount() is 1. A file
            // gets its formatted byte size. Such a directory gets the raw getSize() value, a space
            // and itemLabel; for example, a size of 12 becomes "12 " followed by the label.
            if (holder.itemFileSize != null && (item.getCount() == 1 || !item.isDirectory())) {
                String value = FormatUtils.formatSize(item.getSize());
                if (item.isDirectory()) {
                    value = String.format("%s %s", item.getSize(), itemLabel);
                }
                holder.itemFileSize.setText(value);
            }

        }


        // Hidden first so that a recycled row does not keep the tag strip of an earlier starred
        // item.
        if (holder.tagLayout != null)
            holder.tagLayout.setVisibility(View.GONE);

        // Tags are queried only for starred items while tags are enabled, and the query runs on
        // every bind of such a row.
        if (tagVisible && item.isStarred() && holder.tagLayout != null) {
            holder.tagLayout.setVisibility(View.VISIBLE);

            List<Tag> tags = daoSession.getTagDao().queryBuilder()
                    .where(TagDao.Properties.FilePath.a(item.getName()))
                    .c();

            // With no tags the row's recycler drops whatever adapter a previous item set.
            if (holder.tagRecycler != null && !tags.isEmpty()) {
                TagAdapter tagAdapter = new TagAdapter(tags, viewType);
                holder.tagRecycler.setAdapter(tagAdapter);
            } else if (holder.tagRecycler != null) {
                holder.tagRecycler.setAdapter(null);
            }
        }

        // In selection mode the checkbox shows the item's readable flag, which toggleSelection
        // uses as the selected marker, and the row gets the highlight background. The properties
        // icon is hidden while selecting and shown again otherwise.
        if (selectionMode == 1) {
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setChecked(item.isReadable());
            holder.itemFile.setBackgroundColor(highlightColor);

            if (holder.properties != null)
                holder.properties.setVisibility(View.GONE);

        } else {
            holder.checkbox.setVisibility(View.GONE);
            holder.itemFile.setBackgroundColor(transparentColor);

            if (holder.properties != null)
                holder.properties.setVisibility(View.VISIBLE);
        }

        // The thumbnail source is the parent name when it is non-empty, and the item name
        // otherwise.
        String path = item.getParentName() != null && !item.getParentName().isEmpty() ? item.getParentName() : item.getName();

        // A substring test on the path text; items that match load straight through Glide and get
        // an empty generic text.
        if (path != null & (
                path.contains("jpg") || path.contains("png") || path.contains("jpeg") || path.contains("gif") || path.contains("mp4") || path.contains("3gp")
        )) {
            Glide.with(context).load(path).into(holder.genericIcon);

            if (holder.generictext != null) {
                holder.generictext.setText("");
            }
        } else {
            // Other items go to the IconLoader under a key made of the path and the current span
            // count, e.g. "/sdcard/Music-3". The same path therefore gets a different key after
            // setViewType changes the span count.
            iconLoader.loadIcon(String.format("%s-%s", path, iconLoader.getSpanCount()),
                    holder.genericIcon,
                    item,
                    holder.grid_small_icon,
                    holder.generictext);
        }


    }

    @Override
    public void a(final ExplorerAdapter.ViewHolder holder) {
        super.a(holder);
    }

    // Handles scale animation of selected/deselected grid item
    private void animateSelection(ImageView imageView, FileItem item) {
        PropertyValuesHolder propertyValuesHolderX = null;
        PropertyValuesHolder propertyValuesHolderY = null;


        /**
         * 0:   None
         * 1:   Shrink
         * 2:   Enlarge
         */
        int animationCommand = 0;

        // A scale of 0.8 marks a shrunk icon. In selection mode a selected item is shrunk to 0.8,
        // and an unselected icon still at 0.8 grows back to 1.0. Outside selection mode, any icon
        // at 0.8 grows back. No other case starts an animation.
        if (selectionMode == 1) {
            if (item.isReadable()) {
                animationCommand = 1;
            } else if (imageView.getScaleX() == .8f) {
                animationCommand = 2;
            }
        } else if (imageView.getScaleX() == .8f) {
            animationCommand = 2;
        }


        if (animationCommand == 2) {
            propertyValuesHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f);
            propertyValuesHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f);
        } else if (animationCommand == 1) {
            propertyValuesHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f);
            propertyValuesHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f);
        }

        if (propertyValuesHolderX != null && propertyValuesHolderY != null) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(imageView, propertyValuesHolderX, propertyValuesHolderY);
            // Both axes animate together over 350 ms.
            objectAnimator.setDuration(350);
            objectAnimator.start();
        }
    }

    @Override
    public int getItemCount() {
        return fileItems.size();
    }

    /**
     * The span count reaches the IconLoader before the full refresh, so rebound rows build icon
     * keys with the new count.
     */
    public void setViewType(int viewType, int spanCount) {
        this.viewType = viewType;
        this.iconLoader.setSpanCount(spanCount);
        notifyDataSetChanged();
    }

    /**
     * Returns null rather than throwing for positions outside 0..size-1, such as -1.
     */
    public FileItem getItem(int position) {
        if (position >= 0 && position < fileItems.size()) {
            return fileItems.get(position);
        }

        return null;
    }

    /**
     * Entering mode 1 toggles the pressed item first, so that row starts out selected. The refresh
     * runs only when a list is present. Mode 0 clears selectedItems after the refresh but leaves
     * the items' readable flags alone; clearSelection resets those flags before calling here.
     */
    public void setSelectionMode(int mode, int position) {
        if (mode == 1) {
            toggleSelection(position);
        }

        this.selectionMode = mode;

        if (this.fileItems != null) {
            notifyDataSetChanged();
        }

        if (mode == 0) {
            this.selectedItems.clear();
        }
    }

    /**
     * Flips the item's readable flag and adds the item to selectedItems or removes it. When the
     * last selection goes away, the listener gets onItemLongClick with a null view. Otherwise
     * c(position) is called and onSelectionChanged receives the new count, e.g. 3 after a third
     * item is selected. An out-of-range position does nothing.
     */
    public void toggleSelection(int position) {
        if (position >= 0 && position < fileItems.size()) {
            FileItem fileItem = fileItems.get(position);
            if (fileItem.isReadable()) {
                fileItem.setReadable(false);
                selectedItems.remove(fileItem);
            } else {
                fileItem.setReadable(true);
                selectedItems.add(fileItem);
            }

            if (selectedItems.isEmpty()) {
                listener.onItemLongClick(null, position);
            } else {
                c(position);
                listener.onSelectionChanged(selectedItems.size());
            }
        }
    }

    /**
     * Replaces the list instead of clearing it, so a list returned earlier by getSelectedItems
     * keeps its contents. The flags are reset before setSelectionMode(0, -1), and the -1 is unused
     * there because toggling only happens in mode 1.
     */
    public void clearSelection() {
        this.selectedItems = new ArrayList<>();

        if (this.fileItems != null) {
            for (FileItem fileItem : fileItems) {
                if (fileItem.isReadable()) {
                    fileItem.setReadable(false);
                }
            }

            setSelectionMode(0, -1);
        }
    }

    /**
     * Returns the field itself, which selectAll and clearSelection later replace with a new list.
     */
    public List<FileItem> getSelectedItems() {
        return this.selectedItems;
    }

    /**
     * Marks every item and rebuilds selectedItems in list order; the listener is not told the new
     * count.
     */
    public void selectAll() {
        selectedItems = new ArrayList<>();
        for (FileItem fileItem : fileItems) {
            fileItem.setReadable(true);
            selectedItems.add(fileItem);
        }
        notifyDataSetChanged();
    }

    public List<FileItem> getFiles() {
        return fileItems;
    }

    /**
     * Swaps the backing list without touching selectedItems or the mode.
     */
    public void setFiles(List<FileItem> fileItems) {
        this.fileItems = fileItems;
        notifyDataSetChanged();
    }

    /**
     * Looks for an item whose name equals the last entry of pathStack and returns its position. If
     * several match, the later one wins. With no match, or a null pathStack, the result is 0.
     */
    public int findLastPathIndex() {
        int lastIndex = 0;

        if (pathStack != null) {
            String lastPath = pathStack.get(pathStack.size() - 1);

            int position = 0;
            for (int x = position; x < fileItems.size(); x++) {
                if (getItem(position).getName().equals(lastPath)) {
                    lastIndex = position;
                }
                position++;
            }
        }

        return lastIndex;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(R.id.generictext)
        TextView generictext;
        @BindView(R.id.generic_icon)
        ImageView genericIcon;

        @Nullable
        @BindView(R.id.grid_small_icon)
        ImageView grid_small_icon;

        @BindView(R.id.checkbox)
        SmoothCheckBox checkbox;

        @BindView(R.id.itemFileName)
        TextView itemFileName;

        @Nullable
        @BindView(R.id.itemFileDate)
        TextView itemFileDate;

        @Nullable
        @BindView(R.id.itemHidden)
        TextView itemHidden;

        @Nullable
        @BindView(R.id.hiddenLayout)
        View hiddenLayout;

        @Nullable
        @BindView(R.id.itemFileSize)
        TextView itemFileSize;

        @Nullable
        @BindView(R.id.tagLayout)
        LinearLayout tagLayout;

        @Nullable
        @BindView(R.id.tagRecyclerView)
        RecyclerView tagRecycler;

        @Nullable
        @BindView(R.id.properties)
        ImageView properties;

        @BindView(R.id.item_file)
        LinearLayout itemFile;

        @Nullable
        @BindView(R.id.photoFolderName)
        RelativeLayout photoFolderName;

        /**
         * Listeners are attached once per holder, and the position they pass on is read through
         * e() when the click happens, not captured at bind time.
         */
        public ViewHolder(View itemView, final DialogItemListener listener) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            itemFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick2(v, e());
                }
            });

            itemFile.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, e());
                    // Returning false reports the long press as not consumed.
                    return false;
                }
            });


            // The checkbox only displays the state set in bindItem and does not handle taps
            // itself; selection changes arrive through the row listeners.
            checkbox.setClickable(false);

            if (properties != null) {
                properties.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The properties icon reports through onItemDrag with the holder's
                        // position.
                        listener.onItemDrag(v, e());
                    }
                });
            }

        }


    }
}
