/*
 * Shows a list of FileItem rows in a RecyclerView, each built from the item_file layout whose
 * views ViewHolder binds. onBindViewHolder resets a recycled row, then fills in the name, date,
 * hidden marker, selection state, an optional strip of tags read from the database, and an icon.
 * The icon depends on the directory flag and the item type, with thumbnails loaded through
 * ThumbnailLoader, Picasso or ImageLoader. In selection mode 1, taps go to toggleSelection, which
 * flips the item's readable flag, updates selectedFiles, reports to the ExplorerActivity and
 * rebinds the row. Other taps, long presses and properties clicks are forwarded to the
 * DialogItemListener.
 */
package com.elmeno.app.gmfilemanager.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import com.elmeno.app.gmfilemanager.db.DaoSession;
import com.elmeno.app.gmfilemanager.db.Tag;
import com.elmeno.app.gmfilemanager.db.TagDao;
import com.elmeno.app.gmfilemanager.explorer.ExplorerActivity;
import com.elmeno.app.gmfilemanager.model.FileItem;
import com.elmeno.app.gmfilemanager.tasks.dropbox.DropboxThumbnailHandler;
import com.elmeno.app.gmfilemanager.utils.FileTypes;
import com.elmeno.app.gmfilemanager.utils.FileUtils;
import com.elmeno.app.gmfilemanager.utils.FormatUtils;
import com.elmeno.app.gmfilemanager.utils.ImageLoader;
import com.elmeno.app.gmfilemanager.utils.ThemeUtils;
import com.elmeno.app.gmfilemanager.utils.ThumbnailLoader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FileAdapter extends RecyclerView.Adapter<com.elmeno.app.gmfilemanager.adapters.FileAdapter.ViewHolder> {

    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * files is the displayed list indexed by adapter position; selectedFiles holds the items
     * selected in mode 1, and contains and remove match entries through equals.
     */
    private List<FileItem> files, selectedFiles;
    private DialogItemListener clickListener;
    private Picasso picasso;
    private ThumbnailLoader iconLoader;
    private boolean showTags;
    /**
     * Boxed Integer compared with == 1 and == 0, which unboxes it, so it must not be null; value 1
     * shows checkboxes and routes taps to toggleSelection.
     */
    private Integer selectionMode;
    /**
     * Assigned nowhere in this class; onBindViewHolder reads it only when showTags is true and the
     * item reports tags.
     */
    DaoSession daoSession;
    /**
     * Item whose properties icon was clicked last.
     */
    private FileItem selectedFile;

    /**
     * Holds one row's views; ButterKnife.bind in the constructor fills the annotated fields
     * through FileAdapter$ViewHolder_ViewBinding, which fails if any of the ids is missing from
     * the row layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.generic_icon)
        ImageView genericIcon;
        @BindView(R.id.generictext)
        TextView generictext;
        @BindView(R.id.properties)
        ImageView properties;
        @BindView(R.id.itemFileName)
        TextView itemFileName;
        @BindView(R.id.itemFileDate)
        TextView itemFileDate;
        @BindView(R.id.itemFileSize)
        TextView itemFileSize;
        @BindView(R.id.second)
        RelativeLayout second;
        @BindView(R.id.item_file)
        LinearLayout parentLayout;
        @BindView(R.id.hiddenLayout)
        View hiddenLayout;
        @BindView(R.id.itemHidden)
        TextView itemHidden;
        @BindView(R.id.checkbox)
        SmoothCheckBox checkBox;
        @BindView(R.id.tagLayout)
        LinearLayout tagLayout;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * This form leaves picasso null and showTags false, so no tags are built and every Picasso
     * load is skipped.
     */
    public FileAdapter(Context context, List<FileItem> files, Integer selectionMode) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(this.context);
        this.files = files;
        // The loader receives the same files list the adapter displays.
        iconLoader = new ThumbnailLoader(this.context, files);
        this.selectionMode = selectionMode;
        selectedFiles = new ArrayList<>();
        GmFileManagerApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * Must be set before the user taps a row outside mode 1, long-presses in mode 0 or 1, or taps
     * the properties icon, because those handlers call clickListener with no null check.
     */
    public void setOnItemClickListener(DialogItemListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Chains to the three-argument constructor, then adds the Picasso instance used for URL
     * thumbnails and the flag that enables tag rows.
     */
    public FileAdapter(Context context, List<FileItem> files, Picasso picasso, boolean showTags, Integer selectionMode) {
        this(context, files, selectionMode);
        this.picasso = picasso;
        this.showTags = showTags;
    }

    @Override
    public FileAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so parent only supplies layout params and RecyclerView attaches
        // the row itself.
        View v = layoutInflater.inflate(R.layout.item_file, parent, false);
        FileAdapter.ViewHolder vh = new FileAdapter.ViewHolder(v);
        return vh;
    }


    /**
     * Each bind first resets state a recycled row may carry from another item (icon, tint, label,
     * pending loads, tag rows, padding), then applies this item's data; the listeners capture this
     * bind's position.
     */
    @Override
    public void onBindViewHolder(final com.elmeno.app.gmfilemanager.adapters.FileAdapter.ViewHolder holder, final int position) {

        // Starts from the item's own icon tinted with the theme's primary colour; the directory
        // and type branches below replace it.
        holder.genericIcon.setImageDrawable(ContextCompat.getDrawable(context, files.get(position).getIconRes()));
        holder.genericIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary));
        holder.generictext.setText("");

        iconLoader.cancel(holder.genericIcon);

        // Cancel pending thumbnail loads for the recycled view
        if (picasso != null) picasso.cancelRequest(holder.genericIcon);
        // Rows are marked from the item's own readable (selection) flag, animated, so a rebind
        // after a toggle shows the change.
        if (selectionMode == 1) {
            holder.properties.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Not clickable, so it only mirrors the readable flag; selection changes go through
            // the row's click listener.
            holder.checkBox.setClickable(false);
            if (files.get(position).isReadable()) {
                holder.checkBox.setChecked(true, true);
            } else {
                holder.checkBox.setChecked(false, true);
            }
        } else {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.properties.setVisibility(View.VISIBLE);
            // Unchecked without animation, since the second argument is false.
            holder.checkBox.setChecked(false, false);
        }
        // Background shading follows membership in selectedFiles, while the checkbox follows the
        // readable flag.
        if (selectionMode == 1 && (selectedFiles.contains(files.get(position)))) {
            holder.second.setBackgroundColor(context.getResources().getColor(R.color.transparent_black_percent_10));
        } else {
            // ARGB colour with alpha 00, which is fully transparent, replacing any shading left
            // from a selected row.
            holder.second.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }

        if (files.get(position).isHidden()) {
            holder.hiddenLayout.setVisibility(View.VISIBLE);
            holder.itemHidden.setVisibility(View.VISIBLE);
        } else {
            holder.itemHidden.setVisibility(View.GONE);
            holder.hiddenLayout.setVisibility(View.GONE);
        }
        holder.itemFileName.setText(files.get(position).getPath());
        holder.itemFileName.setContentDescription(files.get(position).getPath());

        // Width in dp taken by the icon and margins beside the tags
        int iconWidth = 122;
        // Resources.getSystem() gives whole-screen metrics; at 1080 px and density 3.0 the screen
        // is 360 dp wide, so spaceLeft is 360 - 122 - 10 = 228.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int spaceLeft = (int) ((dm.widthPixels / dm.density) - iconWidth - 10);
        // A default Paint used only to measure tag name widths.
        Paint paint = new Paint();
        int currentSpaceUsed = 0;
        holder.tagLayout.setVisibility(View.GONE);
        holder.parentLayout.setPadding(0, 0, 0, 0);
        // Drops tag rows from a previous bind so tags never pile up on a reused row.
        holder.tagLayout.removeAllViewsInLayout();
        if (showTags && files.get(position).hasTags()) {
            // Tags are matched by comparing the FilePath column with the item's getName().
            List<Tag> tags = daoSession.getTagDao().queryBuilder().where(TagDao.Properties.FilePath.eq(files.get(position).getName())).list();
            holder.tagLayout.setVisibility(View.VISIBLE);
            // Current horizontal row of tags; null until the first tag is placed.
            LinearLayout layout = null;
            for (Tag tag : tags) {
                int tagLength = 0;
                TextView tagText = new TextView(GmFileManagerApplication.getAppContext());
                Drawable shape = ContextCompat.getDrawable(GmFileManagerApplication.getAppContext(), R.drawable.ic_label_black_24dp);
                ImageView imageView = new ImageView(GmFileManagerApplication.getAppContext());
                imageView.setImageDrawable(shape);
                imageView.setColorFilter(tag.getTagColor());
                LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(dpToPx(24), dpToPx(24));
                tagText.setText(tag.getTagName());
                tagText.setTextSize(12);
                tagText.setGravity(16); //CENTER_VERTICAL
                LinearLayout.LayoutParams tagViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(24));
                LinearLayout.LayoutParams tagLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tagViewParams.setMargins(0, 0, 4, 4);
                tagLayoutParams.setMargins(4, 4, 4, 4);
                // The estimate is a fixed 29 plus the measured name width, and the compound
                // assignment truncates it to int: a measured 40.6 gives a tagLength of 69.
                tagLength += 29.0 + paint.measureText(tag.getTagName());
                int width = currentSpaceUsed + tagLength;
                // If the tag would push the running width past spaceLeft, it starts a new row and
                // the running width restarts at its length. With spaceLeft 228 and four tags of
                // 69, the totals go 69, 138 and 207, and the fourth reaches 276, which opens a
                // second row.
                if (width > spaceLeft) {
                    currentSpaceUsed = tagLength;
                    layout = new LinearLayout(GmFileManagerApplication.getAppContext());
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.addView(imageView, imageViewParams);
                    layout.addView(tagText, tagViewParams);
                    holder.tagLayout.addView(layout, tagLayoutParams);
                } else {
                    currentSpaceUsed = width;
                    // The first tag that fits has no row yet, so it creates one; later tags that
                    // fit join the current row.
                    if (layout != null) {
                        layout.addView(imageView, imageViewParams);
                        layout.addView(tagText, tagViewParams);
                    } else {
                        layout = new LinearLayout(GmFileManagerApplication.getAppContext());
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.addView(imageView, imageViewParams);
                        layout.addView(tagText, tagViewParams);
                        holder.tagLayout.addView(layout, tagLayoutParams);
                    }
                }
            }
            // Extra vertical padding applies only to rows that show tags; the reset above puts it
            // back to zero.
            holder.parentLayout.setPadding(0, 16, 0, 16);
        }
        // With no date, the date text is left as it was.
        if (files.get(position).getDate() != null) {
            holder.itemFileDate.setText(FormatUtils.formatDate(files.get(position).getDate()));
        }
        holder.second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Outside mode 1 the tap goes to the listener; in mode 1 it toggles selection,
                // which rebinds this row.
                if (selectionMode != 1) {
                    clickListener.onItemClick2(view, position);
                } else {
                    toggleSelection(null, position, holder.second);
                }
            }
        });
        holder.second.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // In mode 0 a long press selects the item before the listener runs; in mode 1 it
                // only drops the item from selectedFiles, leaving its readable flag.
                if (selectionMode == 0) {
                    toggleSelection(null, position, holder.second);
                    clickListener.onItemLongClick(view, position);
                    return true;
                } else if (selectionMode == 1) {
                    selectedFiles.remove(files.get(position));
                    clickListener.onItemLongClick(view, position);
                    return true;
                }
                // Any other mode leaves the long press unconsumed.
                return false;
            }
        });
        holder.properties.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the selection list with a new empty one before reporting; the items'
                // readable flags are left unchanged.
                selectedFiles = new ArrayList<>();
                // Guards against a position captured at bind time that is now past the end of the
                // list.
                if (position < files.size()) {
                    selectedFile = files.get(position);
                    clickListener.onItemDrag(view, position);
                }
            }
        });

        // For directories, the icon depends on platform level, and only type 1 shows a size line,
        // as a count. A thumbnail, if present, replaces both the icon and the size text.
        if (files.get(position).isDirectory()) {
            // Below Lollipop the plain folder icon keeps the primary tint; from Lollipop on, the
            // circle folder icon is drawn without tint.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                holder.genericIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_folder_black_24dp));
                holder.genericIcon.setColorFilter(ThemeUtils.getThemeColor(R.attr.colorPrimary));
            } else {
                holder.genericIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_folder_circle));
                holder.genericIcon.clearColorFilter();
            }
            // Hides the properties icon for type 7; the visibility calls at the top of the next
            // bind show it again.
            if (files.get(position).getType() == 7) {
                holder.properties.setVisibility(View.GONE);
            }
            holder.generictext.setText("");
            if(files.get(position).getType()!=1) {
                holder.itemFileSize.setVisibility(View.GONE);
            } else {
                // getSize() is shown as a count followed by the item string, so a size of 12 gives
                // "12 " plus that string.
                String no = String.format("%s %s", files.get(position).getSize(), context.getString(R.string.item));
                holder.itemFileSize.setText(no);
                holder.itemFileSize.setVisibility(View.VISIBLE);
            }
            if (files.get(position).getThumbnail() != null) {
                // A thumbnail switches the size line to formatSize(getSize()).
                holder.itemFileSize.setText(FormatUtils.formatSize(files.get(position).getSize()));
                holder.genericIcon.setImageBitmap(files.get(position).getThumbnail());
                holder.genericIcon.clearColorFilter();
            }
        } else {
            // Non-directories always show their formatted size; the switch on getType() then picks
            // the icon source, and every branch clears the tint.
            holder.itemFileSize.setText(FormatUtils.formatSize(files.get(position).getSize()));
            holder.itemFileSize.setVisibility(View.VISIBLE);
            switch (files.get(position).getType()) {
                case 1:
                    // Apk, video, image and audio names get the placeholder, then a thumbnail
                    // loaded by iconLoader, cancelled first so only this request targets the view.
                    // Other names show their extension on the placeholder.
                    if (FileTypes.isApk(files.get(position).getName()) || FileTypes.isVideo(files.get(position).getName()) || FileTypes.isImage(files.get(position).getName()) || FileTypes.isAudio(files.get(position).getName())) {


                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(files.get(position).getExtension());


                        iconLoader.cancel(holder.genericIcon);

                        iconLoader.load(files.get(position).getName(), holder.genericIcon);

                        holder.generictext.setText("");
                        holder.genericIcon.clearColorFilter();

                    } else {
                        holder.genericIcon.setImageBitmap(null);
                        holder.generictext.setText(FileUtils.getFileExtension(files.get(position).getName()));

                        holder.genericIcon.clearColorFilter();
                        iconLoader.cancel(holder.genericIcon);

                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));

                        break;

                    }
                    break;
                case 2:
                    // Picasso runs only when there is both a non-empty thumbnail URL and a Picasso
                    // instance; otherwise the row shows the placeholder with the extension.
                    if (files.get(position).getThumbnailUrl() != null && !files.get(position).getThumbnailUrl().isEmpty() && picasso != null) {
                        picasso.load(files.get(position)
                                .getThumbnailUrl()).into(holder.genericIcon);
                        holder.generictext.setText("");
                        holder.genericIcon.clearColorFilter();

                    } else {
                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(FileUtils.getFileExtension(files.get(position).getName()));
                        holder.genericIcon.clearColorFilter();
                    }

                    break;
                case 3:
                // Types 3 and 4 share a body that matches type 2.
                case 4:
                    if (files.get(position).getThumbnailUrl() != null && !files.get(position).getThumbnailUrl().isEmpty() && picasso != null) {
                        picasso.load(files.get(position)
                                .getThumbnailUrl()).into(holder.genericIcon);
                        holder.generictext.setText("");
                        holder.genericIcon.clearColorFilter();

                    } else {
                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(FileUtils.getFileExtension(files.get(position).getName()));
                        holder.genericIcon.clearColorFilter();
                    }
                    break;
                case 5:
                    // MimeTypeMap maps the extension to a MIME type; only image/ types get a
                    // thumbnail through ImageLoader from DropboxThumbnailHandler.buildUri.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                            files.get(position).getExtension());
                    if (mimeType != null && mimeType.startsWith("image/")) {
                        try {
                            ImageLoader.getInstance().load(
                                    DropboxThumbnailHandler.buildUri(files.get(position))).into(holder.genericIcon);
                            holder.generictext.setText("");
                            holder.genericIcon.clearColorFilter();
                        } catch (Exception e) {
                            Timber.e(e);
                        }
                    } else {
                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(FileUtils.getFileExtension(files.get(position).getName()));
                        holder.genericIcon.clearColorFilter();

                    }
                    break;
                case 7:
                    // Loads getThumbnailUrl() without checking it; with no Picasso the starting
                    // icon stays, now untinted.
                    if (picasso != null) picasso.load(files.get(position)
                            .getThumbnailUrl()).into(holder.genericIcon);
                    holder.generictext.setText("");
                    holder.genericIcon.clearColorFilter();
                    holder.itemFileSize.setVisibility(View.GONE);
                    break;
                case 9:
                    // Same scheme as type 1, but only video and image names get thumbnails.
                    if (FileTypes.isVideo(files.get(position).getName()) || FileTypes.isImage(files.get(position).getName())) {


                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                        holder.generictext.setText(files.get(position).getExtension());


                        iconLoader.cancel(holder.genericIcon);

                        iconLoader.load(files.get(position).getName(), holder.genericIcon);

                        holder.generictext.setText("");
                        holder.genericIcon.clearColorFilter();


                    } else {

                        holder.genericIcon.setImageBitmap(null);
                        holder.generictext.setText(FileUtils.getFileExtension(files.get(position).getName()));

                        holder.genericIcon.clearColorFilter();
                        iconLoader.cancel(holder.genericIcon);

                        holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));

                        break;

                    }
                    break;
                default:
                    holder.genericIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_insert_drive_file_white_24dp));
                    // The extension label has every "/" removed.
                    holder.generictext.setText(FileUtils.getFileExtension(files.get(position).getName()).replace("/",""));
                    holder.genericIcon.clearColorFilter();

            }
        }
    }

    /**
     * Flips one item's readable (selection) flag, keeps selectedFiles in step, and reports the
     * full selection; context must be an ExplorerActivity or the cast fails.
     */
    private void toggleSelection(ImageView selected, int position, RelativeLayout second) {
        // The readable flag gives the direction: a set flag means the item is selected, so it is
        // removed and cleared; otherwise it is added and set.
        if (files.get(position).isReadable()) {
            selectedFiles.remove(files.get(position));
            files.get(position).setReadable(false);
        } else {
            selectedFiles.add(files.get(position));
            files.get(position).setReadable(true);
        }
        ((ExplorerActivity) context).onSelectionChanged(selectedFiles);
        // Rebinding this row redraws its checkbox and background from the new state.
        notifyItemChanged(position);
    }

    /**
     * Converts dp to pixels with the app's density, adding 0.5 before truncation to round to
     * nearest: 24 dp at density 1.33 is 31.92, plus 0.5 gives 32.42, giving 32.
     */
    public int dpToPx(int dp) {
        float density = GmFileManagerApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (files != null) ? files.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever it moves in the list.
        return position;
    }

}
