/*
 * Shows a list of FileItem objects as grid cells in a RecyclerView and turns taps into selection
 * changes or listener calls. Each bind first resets the reused views and cancels pending image
 * loads. It then chooses a folder icon or a file preview, using the item's directory flag and its
 * getCount value. Next it fills in the name, size, date and tag icons, and sets new click
 * listeners. In viewMode 1 the item's readable flag acts as the selection mark: toggleSelection
 * flips that flag, keeps selectedItems in step with it and reports the list to the hosting
 * ExplorerActivity. In the other modes, taps go to the DialogItemListener.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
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
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.db.TagDao;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxThumbnailHandler;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.FileTypes;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FileAdapterGrid extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed in, used as is; a null list shows no cells, and each item's readable flag
     * doubles as its selection mark.
     */
    private List<FileItem> items;
    private LayoutInflater inflater;
    private Context context;
    private Picasso picasso;

    /**
     * Queried once per bound starred item for that item's tags when showTags is set.
     */
    DaoSession daoSession;
    /**
     * Set to the tapped item when its properties icon is clicked.
     */
    private FileItem selectedItem;
    /**
     * Mode 1 is selection mode; in mode 0 a long press selects; taps in modes 0, 2, 3 and 4 go to
     * the listener; it is unboxed on every comparison, so it must not be null.
     */
    private Integer viewMode;
    /**
     * Starts empty. A properties click replaces any earlier list with an empty one.
     * toggleSelection adds to and removes from this list.
     */
    private List<FileItem> selectedItems = new ArrayList<>();
    /**
     * When false, no tag queries run and the tag row stays empty.
     */
    private boolean showTags;
    /**
     * Must be non-null: cancel is called on it at the start of every bind.
     */
    private ThumbnailLoader thumbnailLoader;
    private DialogItemListener listener;

    /**
     * Keeps references to the caller's objects; callers that change the items list need a notify
     * call before the grid shows the change.
     */
    public FileAdapterGrid(List<FileItem> items,
                           Context context, Integer viewMode, Picasso picasso, DaoSession daoSession,
                           boolean showTags, ThumbnailLoader thumbnailLoader, DialogItemListener listener) {
        this.items = items;
        this.context = context;
        this.viewMode = viewMode;
        this.picasso = picasso;
        this.daoSession = daoSession;
        this.showTags = showTags;
        this.thumbnailLoader = thumbnailLoader;
        this.listener = listener;

        // The inflater comes from the given context, so cells use that context's theme.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every cell uses the same layout.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        bindViewHolder((ViewHolder) viewHolder, position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // attachToRoot is false because RecyclerView attaches the cell view itself.
        view = inflater.inflate(R.layout.item_grid_file, parent, false);
        return new ViewHolder(view);
    }


    public void bindViewHolder(final ViewHolder holder, final int position) {

        // The steps up to the mode check reset the state a recycled holder still carries from its
        // previous item.
        holder.checkIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorAccent));

        holder.iconThumb.setImageDrawable(
                ContextCompat.getDrawable(context, items.get(position).getIconResource()));

        holder.genericIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        holder.generictext.setText("");
        // Pending loads are cancelled before new ones start, so a late result for an earlier item
        // cannot show up in this reused view; picasso may be null at this point.
        thumbnailLoader.cancel(holder.iconThumb);
        if (picasso != null) {
            picasso.cancelRequest(holder.iconThumb);
        }
        // In selection mode the checkbox mirrors the readable flag; it is not clickable, so the
        // tap reaches the container's click listener.
        if (viewMode == 1) {
            holder.properties.setVisibility(View.INVISIBLE);
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.checkbox.setClickable(false);
            if (items.get(position).isReadable()) {
                holder.checkbox.setChecked(true, true);
            } else holder.checkbox.setChecked(false, true);
        } else {
            holder.checkbox.setVisibility(View.GONE);
            // Outside selection mode, a count of 8 hides the properties icon but keeps its space.
            if (items.get(position).getCount() == 8) {
                holder.properties.setVisibility(View.INVISIBLE);
            } else holder.properties.setVisibility(View.VISIBLE);
        }
        holder.firstline.setText(items.get(position).getPath());
        holder.firstline.setContentDescription(items.get(position).getPath());
        // For folders, the thumbnail view is cleared and the folder picture is drawn in
        // genericIcon.
        if (items.get(position).isDirectory()) {
            holder.iconThumb.setImageDrawable(null);

            // Below Lollipop, the black folder icon is tinted with the primary color; on newer
            // versions the folder_grid drawable is shown with no tint.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                holder.genericIcon
                        .setImageDrawable(ContextCompat.getDrawable(context,
                                R.drawable.ic_folder_black_24dp));
                holder.genericIcon.setColorFilter(
                        ThemeUtils.getThemeColor(R.attr.colorPrimary));
            } else {
                holder.genericIcon
                        .setImageDrawable(ContextCompat.getDrawable(context,
                                R.drawable.folder_grid));
                holder.genericIcon.clearColorFilter();
            }
            // Count 7 removes the properties icon and frees its space, unlike the INVISIBLE used
            // above.
            if (items.get(position).getCount() == 7) {
                holder.properties.setVisibility(View.GONE);
            }
            holder.generictext.setText("");
            // Only count 1 folders show a second line: getSize followed by the item string, so a
            // size of 12 shows 12 and then that string's text.
            if (items.get(position).getCount() != 1) {
                holder.secondLine.setVisibility(View.GONE);
            } else {
                holder.secondLine
                        .setText(items.get(position).getSize()
                                + context.getString(R.string.item));
                holder.secondLine.setVisibility(View.VISIBLE);
            }

            // A ready thumbnail replaces the folder picture and switches the second line to the
            // formatted size; the visibility chosen just above stays as it is.
            if (items.get(position).getThumbnail() != null) {
                holder.secondLine
                        .setText(FormatUtils.formatSize(items.get(position).getSize()));
                holder.genericIcon.setImageBitmap(items.get(position).getThumbnail());
                holder.genericIcon.clearColorFilter();
            }
        } else {
            // Files always show their formatted size, and genericIcon is cleared so that each case
            // below sets its own picture.
            holder.secondLine.setText(FormatUtils.formatSize(items.get(position).getSize()));
            holder.secondLine.setVisibility(View.VISIBLE);
            holder.genericIcon.setImageDrawable(null);
            // the preview depends on where the item comes from
            switch (items.get(position).getCount()) {

                // Counts with no case here, such as 6 or 8, keep the cleared icons and empty text
                // set above.
                case 1:

                    // Count 1: apk, image, video and audio names are handed to thumbnailLoader
                    // with getName as the source; other files get the generic file background with
                    // their extension as text.
                    if (FileTypes.isApk(items.get(position).getName()) || FileTypes.isImage(items.get(position).getName())
                            || FileTypes.isVideo(items.get(position).getName())
                            || FileTypes.isAudio(items.get(position).getName())) {
                        thumbnailLoader.cancel(holder.iconThumb);
                        thumbnailLoader.load(items.get(position).getName(), holder.iconThumb);
                        holder.genericIcon.setBackgroundColor(
                                context.getResources().getColor(android.R.color.transparent));
                        holder.generictext.setText("");
                        holder.iconThumb.clearColorFilter();
                    } else {
                        holder.genericIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(FileUtils.getFileExtension(items.get(position).getName()));
                        holder.iconThumb.setImageBitmap(null);
                        holder.iconThumb.clearColorFilter();
                    }
                    break;
                case 2:
                    // Count 2 reads getParentName as a preview URL for Picasso; a null or empty
                    // value falls back to the file drawable plus extension text.
                    String previewUrl = items.get(position).getParentName();
                    if (previewUrl != null && !previewUrl.isEmpty()) {
                        picasso.load(previewUrl).into(holder.iconThumb);
                        holder.generictext.setText("");
                        holder.genericIcon.clearColorFilter();
                    } else {
                        holder.iconThumb.setImageBitmap(null);
                        holder.iconThumb.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(
                                FileUtils.getFileExtension(items.get(position).getName()));
                        holder.iconThumb.clearColorFilter();

                    }
                    break;
                case 3:
                case 4:

                    // Counts 3 and 4 use the same URL rule as count 2, but they do not clear the
                    // bitmap before setting the fallback drawable.
                    String previewImageUrl = items.get(position).getParentName();
                    if (previewImageUrl != null && !previewImageUrl.isEmpty()) {

                        picasso.load(previewImageUrl).into(holder.iconThumb);
                        holder.generictext.setText("");
                        holder.iconThumb.clearColorFilter();
                    } else {

                        holder.iconThumb.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(
                                FileUtils.getFileExtension(items.get(position).getName()));
                        holder.iconThumb.clearColorFilter();
                    }
                    break;
                case 5:
                    // The MIME type comes from getDisplayName; only image/ types get a preview,
                    // loaded through ImageLoader from the Uri that
                    // DropboxThumbnailHandler.buildUri builds.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(items.get(position).getDisplayName());
                    holder.iconThumb.clearColorFilter();
                    if (mimeType != null && mimeType.startsWith("image/")) {
                        try {
                            ImageLoader.getInstance()
                                    .load(DropboxThumbnailHandler.buildUri(items.get(position))).into(holder.iconThumb);
                            holder.genericIcon.setBackgroundColor(
                                    context.getResources().getColor(android.R.color.transparent));
                            holder.generictext.setText("");
                        } catch (Exception e) {
                            // A failed load is only logged, so the cell keeps the cleared icon and
                            // empty text.
                            Timber.e(e);
                        }
                    } else {
                        holder.genericIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(FileUtils.getFileExtension(items.get(position).getName()));
                        holder.iconThumb.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                    }
                    break;
                case 9:

                    // Count 9 shows the file drawable first, then asks thumbnailLoader for an
                    // image or video preview; the display name set on generictext is cleared again
                    // a few lines later.
                    if (FileTypes.isImage(items.get(position).getName()) || FileTypes.isVideo(items.get(position).getName())) {
                        holder.iconThumb.setImageDrawable(context.getResources()
                                .getDrawable(R.drawable.ic_insert_drive_file_white_24dp));

                        holder.generictext.setText(items.get(position).getDisplayName());

                        thumbnailLoader.cancel(holder.iconThumb);
                        thumbnailLoader.load(items.get(position).getName(), holder.iconThumb);
                        holder.generictext.setText("");
                        holder.genericIcon.clearColorFilter();
                    } else {

                        holder.genericIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(FileUtils.getFileExtension(items.get(position).getName()));
                        holder.iconThumb.setImageBitmap(null);
                        holder.iconThumb.clearColorFilter();

                    }
                    break;

                case 7:
                    // Count 7 passes the getMimeType value to Picasso as the image source and
                    // hides the size line.
                    picasso.load(items.get(position).getMimeType()).into(holder.iconThumb);
                    holder.generictext.setText("");
                    holder.iconThumb.clearColorFilter();
                    holder.secondLine.setVisibility(View.GONE);
                    break;
            }
        }


        // A null modified date leaves the date view unchanged.
        if (items.get(position).getModifiedDate() != null) {
            holder.date.setText(FormatUtils.formatDate(
                    items.get(position).getModifiedDate()));
        }

        // Clearing first stops tag icons from a recycled cell from adding up with the new item's
        // icons.
        holder.tagsLayout.removeAllViewsInLayout();
        if (showTags) {
            if (items.get(position).isStarred()) {
                // Runs the query on the binding thread; it matches tags whose FilePath equals the
                // item's getName, and each match becomes one label icon tinted with that tag's
                // color.
                List<Tag> tags = daoSession.getTagDao().queryBuilder()
                        .where(TagDao.Properties.FilePath.eq(items.get(position).getName())).list();
                for (Tag tag : tags) {
                    ImageView tagImage = new ImageView(GmFileManagerApplication.getAppContext());
                    tagImage.setImageDrawable(
                            ContextCompat.getDrawable(GmFileManagerApplication.getAppContext(),
                                    R.drawable.ic_label_black_24dp));
                    tagImage.setColorFilter(tag.getTagColor());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    holder.tagsLayout.addView(tagImage, params);
                }
            }
        }

        // Listeners are replaced on each bind, so they capture the position of the current item.
        holder.second.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // viewMode values not listed here make the tap do nothing.
                switch (viewMode) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                        listener.onItemClick2(v, position);
                        break;
                    case 1:
                        toggleSelection(holder.checkIcon, position, holder.checkLayout);
                        break;
                }
            }
        });
        holder.second.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press in mode 0 selects the item before telling the listener; returning
                // true consumes the press, so no click follows it.
                if (viewMode == 0) {
                    toggleSelection(holder.checkIcon, position, holder.checkLayout);
                    listener.onItemLongClick(v, position);
                    return true;
                } else if (viewMode == 1) {
                    // Leaving selection mode empties the list and clears every
                    // item's readable flag.
                    selectedItems.clear();

                    listener.onItemLongClick(v, position);
                    for (FileItem item : items) {
                        item.setReadable(false);
                    }
                    return true;
                }
                // Returning false in other modes leaves the long press unconsumed.
                return false;
            }
        });
        holder.properties.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new list is assigned rather than clearing the old one, so a list passed
                // earlier to onSelectionChanged keeps its contents.
                selectedItems = new ArrayList<>();
                selectedItem = items.get(position);
                listener.onItemDrag(v, position);
            }
        });
    }

    /**
     * Flips the item's readable flag and adds or removes the item in selectedItems to match; for
     * example, a second toggle on the same position removes the item it added. The context must be
     * an ExplorerActivity, or the cast fails.
     */
    private void toggleSelection(ImageView checkIcon, int position, RelativeLayout checkLayout) {
        if (items.get(position).isReadable()) {
            items.get(position).setReadable(false);
            selectedItems.remove(items.get(position));
        } else {
            selectedItems.add(items.get(position));
            items.get(position).setReadable(true);
        }

        ((ExplorerActivity) context).onSelectionChanged(selectedItems);
        // Rebinding this position redraws its checkbox from the new flag, since mode 1 binding
        // reads isReadable.
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind is requested for it.
        return (items == null) ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the item at position 4 has id 4, whichever item is
        // there.
        return position;
    }

    /**
     * Each annotated field is filled once by ButterKnife.bind in the constructor, and every listed
     * id must exist in the item_grid_file layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.generictext) TextView generictext;
        @BindView(R.id.generic_icon) ImageView genericIcon;
        @BindView(R.id.second) FrameLayout second;
        @BindView(R.id.line2) RelativeLayout line2;
        @BindView(R.id.date) TextView date;
        @BindView(R.id.secondLine) TextView secondLine;
        @BindView(R.id.line1) LinearLayout line1;
        @BindView(R.id.firstline) TextView firstline;
        @BindView(R.id.properties) ImageView properties;
        @BindView(R.id.icon_frame) FrameLayout iconFrame;
        @BindView(R.id.permis) TextView permis;
        @BindView(R.id.check_icon_grid) ImageView checkIcon;
        @BindView(R.id.icon_thumb) ImageView iconThumb;
        @BindView(R.id.checkLayout) RelativeLayout checkLayout;
        @BindView(R.id.checkbox) SmoothCheckBox checkbox;
        @BindView(R.id.tagsLayout) LinearLayout tagsLayout;

        public ViewHolder(View view) {
            super(view);
            // Binding in the constructor means all view fields are set before onBindViewHolder
            // first reads them.
            ButterKnife.bind(this, view);
        }
    }


}
